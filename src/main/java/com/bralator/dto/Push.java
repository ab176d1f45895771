/*
 * Holds two int values, activity and mission, which both default to 0; only activity has a setter.
 */
package com.bralator.dto;

public class Push extends LvggBaseDto {

    private int activity;
    private int mission;

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getMission() {
        return mission;
    }
}
