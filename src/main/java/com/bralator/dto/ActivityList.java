package com.bralator.dto;

import java.util.List;

public class ActivityList extends LvggBaseDto {

    private int count;
    private List<Activity> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Activity> getLists() {
        return lists;
    }

    public void setLists(List<Activity> lists) {
        this.lists = lists;
    }
}
