package com.bralator.dto;

import java.util.List;

public class CommentList extends LvggBaseDto {

    private int count;
    private List<Comment> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Comment> getLists() {
        return lists;
    }

    public void setLists(List<Comment> lists) {
        this.lists = lists;
    }
}
