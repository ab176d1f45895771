package com.bralator.dto;

import java.util.List;

public class TravelNotes extends LvggBaseDto {

    private int count;
    private List<TravelNotesItemInfo> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TravelNotesItemInfo> getLists() {
        return lists;
    }

    public void setLists(List<TravelNotesItemInfo> lists) {
        this.lists = lists;
    }
}
