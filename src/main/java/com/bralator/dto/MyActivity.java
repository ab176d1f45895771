/*
 * Describes one activity entry: uri, memo, a settable status, a settable long time, and leftSeat.
 */
package com.bralator.dto;

public class MyActivity extends LvggBaseDto {

    private String uri;
    private String memo;
    private int status;
    private long time;
    /**
     * A primitive int, so an entry that lacks it reads as 0.
     */
    private int leftSeat;

    public String getUri() {
        return uri;
    }

    public String getMemo() {
        return memo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLeftSeat() {
        return leftSeat;
    }
}
