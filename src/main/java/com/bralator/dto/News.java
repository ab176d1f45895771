/*
 * Describes one news item: title, uri, a settable int type, context text and a settable url.
 */
package com.bralator.dto;

public class News extends LvggBaseDto {

    private String title;
    /**
     * uri and url are two separate String fields, and setUrl changes only url.
     */
    private String uri;
    private int type;
    private String context;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
