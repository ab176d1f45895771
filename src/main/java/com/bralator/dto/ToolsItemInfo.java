/*
 * Tool entry decoded by Gson from JSON keys named as the fields. Only title has a setter, so
 * context and uri come from decoding alone.
 */
package com.bralator.dto;

public class ToolsItemInfo extends LvggBaseDto {

    private String title;
    private String context;
    private String uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public String getUri() {
        return uri;
    }
}
