/*
 * Same shape as ActivityList: a count and a list, here of AddressBookInfo.
 */
package com.bralator.dto;

import java.util.List;

public class AddressBook extends LvggBaseDto {

    private int count;
    private List<AddressBookInfo> lists;

    public int getCount() {
        return count;
    }

    public List<AddressBookInfo> getLists() {
        return lists;
    }
}
