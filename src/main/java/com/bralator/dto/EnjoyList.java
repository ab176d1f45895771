package com.bralator.dto;

import java.util.List;

public class EnjoyList extends LvggBaseDto {

    private int count;
    private List<Enjoy> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Enjoy> getLists() {
        return lists;
    }

    public void setLists(List<Enjoy> lists) {
        this.lists = lists;
    }
}
