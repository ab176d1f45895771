/*
 * Describes one task: uri, title, rule text, a settable int status, context text, an array of
 * album strings, and long startDistance and endDistance.
 */
package com.bralator.dto;

public class Task extends LvggBaseDto {

    private String uri;
    private String title;
    private String rule;
    private int status;
    private String context;
    /**
     * getAlbums returns this same String array, so writing into it changes this Task, and it is
     * null when never assigned.
     */
    private String[] albums;
    private long startDistance;
    private long endDistance;

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRule() {
        return rule;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContext() {
        return context;
    }

    public String[] getAlbums() {
        return albums;
    }

    public long getStartDistance() {
        return startDistance;
    }

    public long getEndDistance() {
        return endDistance;
    }
}
