package com.bralator.dto;

import java.util.List;

public class MyTask extends LvggBaseDto {

    private String uri;
    private String memo;
    private List<String> albums;
    private long startDistance;
    private long endDistance;
    private long time;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public void setAlbums(List<String> albums) {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
