/*
 * Describes one task entry: uri, memo, album strings, long startDistance and endDistance, and a
 * settable long time.
 */
package com.bralator.dto;

import java.util.List;

public class MyTask extends LvggBaseDto {

    private String uri;
    private String memo;
    /**
     * Here albums is a List, while Task keeps albums as a String array, so code that moves data
     * between them must convert.
     */
    private List<String> albums;
    private long startDistance;
    private long endDistance;
    private long time;

    public String getUri() {
        return uri;
    }

    public String getMemo() {
        return memo;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public long getStartDistance() {
        return startDistance;
    }

    public long getEndDistance() {
        return endDistance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
