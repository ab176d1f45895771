/*
 * Pairs a url with an icon string, both settable, on top of the inherited id.
 */
package com.bralator.dto;

public class Plan extends LvggBaseDto {

    private String url;
    private String icon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
