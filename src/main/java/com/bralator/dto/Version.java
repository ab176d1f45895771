/*
 * Holds release data for two platforms: the Android version is an int while the iOS version is a
 * String, each with its own URL field, plus title and content strings.
 */
package com.bralator.dto;

public class Version extends LvggBaseDto {


    /**
     * As an int this compares numerically, while ios_ver below is a String and would need parsing
     * before any such comparison.
     */
    private int android_ver;
    private String title;
    private String content;
    private String androidUrl;
    private String iosUrl;
    private String ios_ver;

    public String getIos_ver() {
        return ios_ver;
    }

    public void setIos_ver(String ios_ver) {
        this.ios_ver = ios_ver;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public int getAndroid_ver() {
        return android_ver;
    }

    public void setAndroid_ver(int android_ver) {
        this.android_ver = android_ver;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
