/*
 * Holds an int count beside a list of MyActivity records, which getLists returns uncopied.
 */
package com.bralator.dto;

import java.util.List;

public class MyActivityInfo extends LvggBaseDto {

    private int count;
    private List<MyActivity> lists;

    public int getCount() {
        return count;
    }

    public List<MyActivity> getLists() {
        return lists;
    }
}
