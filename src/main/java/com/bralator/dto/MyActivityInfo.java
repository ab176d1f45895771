package com.bralator.dto;

import java.util.List;

public class MyActivityInfo extends LvggBaseDto {

    private int count;
    private List<MyActivity> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MyActivity> getLists() {
        return lists;
    }

    public void setLists(List<MyActivity> lists) {
        this.lists = lists;
    }
}
