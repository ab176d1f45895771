package com.bralator.dto;

import java.util.List;

public class AddressBook extends LvggBaseDto {

    private int count;
    private List<AddressBookInfo> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AddressBookInfo> getLists() {
        return lists;
    }

    public void setLists(List<AddressBookInfo> lists) {
        this.lists = lists;
    }
}
