package com.bralator.dto;

import java.util.List;

public class TaskList extends LvggBaseDto {

    private int count;
    private List<Task> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Task> getLists() {
        return lists;
    }

    public void setLists(List<Task> lists) {
        this.lists = lists;
    }
}
