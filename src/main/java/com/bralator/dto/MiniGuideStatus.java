/*
 * Holds an int status and an int time, both settable; time is an int here, unlike the long times
 * in other records.
 */
package com.bralator.dto;

public class MiniGuideStatus extends LvggBaseDto {

    private int status;
    private int time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
