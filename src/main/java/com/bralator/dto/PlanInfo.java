/*
 * Describes a plan: name, an int days, nested SingleSchedule lists, and a target_id with a
 * target_name.
 */
package com.bralator.dto;

import java.util.List;

public class PlanInfo extends LvggBaseDto {

    private String name;
    private int days;
    /**
     * A list of lists: infoList.get(0).get(1) is the second SingleSchedule in the first inner
     * list, and either level is null if never assigned.
     */
    private List<List<SingleSchedule>> infoList;
    private int target_id;
    private String target_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDays() {
        return days;
    }

    public List<List<SingleSchedule>> getInfoList() {
        return infoList;
    }

    public int getTarget_id() {
        return target_id;
    }

    public String getTarget_name() {
        return target_name;
    }
}
