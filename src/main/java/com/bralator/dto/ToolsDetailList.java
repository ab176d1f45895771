/*
 * Describes a tools section: uri, memo, a settable title and icon, and a list of ToolsItemInfo
 * entries.
 */
package com.bralator.dto;

import java.util.List;

public class ToolsDetailList extends LvggBaseDto {

    private String uri;
    private String memo;
    private String title;
    private String icon;
    /**
     * getInfoList returns this list itself, so additions made through it change the record, and it
     * is null when never assigned.
     */
    private List<ToolsItemInfo> infoList;

    public String getUri() {
        return uri;
    }

    public String getMemo() {
        return memo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<ToolsItemInfo> getInfoList() {
        return infoList;
    }
}
