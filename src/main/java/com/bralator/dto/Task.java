package com.bralator.dto;

public class Task extends LvggBaseDto {

    private String uri;
    private String title;
    private String rule;
    private int status;
    private String context;
    private String[] albums;
    private long startDistance;
    private long endDistance;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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

    public void setRule(String rule) {
        this.rule = rule;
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

    public void setContext(String context) {
        this.context = context;
    }

    public String[] getAlbums() {
        return albums;
    }

    public void setAlbums(String[] albums) {
        this.albums = albums;
    }

    public long getStartDistance() {
        return startDistance;
    }

    public void setStartDistance(long startDistance) {
        this.startDistance = startDistance;
    }

    public long getEndDistance() {
        return endDistance;
    }

    public void setEndDistance(long endDistance) {
        this.endDistance = endDistance;
    }
}
