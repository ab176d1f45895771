/*
 * Holds SingleSchedule items in a list alongside an int count and a long querytime; before the
 * setters run, count and querytime are 0 and the list is null.
 */
package com.bralator.dto;

import java.util.List;

public class ScheduleList extends LvggBaseDto {

    private int count;
    private long querytime;
    private List<SingleSchedule> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getQuerytime() {
        return querytime;
    }

    public void setQuerytime(long querytime) {
        this.querytime = querytime;
    }

    public List<SingleSchedule> getLists() {
        return lists;
    }

    public void setLists(List<SingleSchedule> lists) {
        this.lists = lists;
    }
}
