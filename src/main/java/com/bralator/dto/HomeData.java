/*
 * Bundles several payloads in one record: lists of Category, image uri strings and News, plus a
 * MyTask, an Activity and a Version.
 */
package com.bralator.dto;

import java.util.List;

public class HomeData extends LvggBaseDto {

    private List<Category> infoList;
    private List<String> uriList;
    private List<News> newsList;
    private MyTask task;
    /**
     * Activity resolves to this package's own type, not android.app.Activity, because no import
     * brings the Android one in.
     */
    private Activity activity;
    private Version version;

    public List<Category> getInfoList() {
        return infoList;
    }

    public List<String> getUriList() {
        return uriList;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public MyTask getTask() {
        return task;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Version getVersion() {
        return version;
    }
}
