package com.bralator.dto;

import java.util.List;

public class NewsList extends LvggBaseDto {

    private int count;
    private List<News> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<News> getLists() {
        return lists;
    }

    public void setLists(List<News> lists) {
        this.lists = lists;
    }
}
