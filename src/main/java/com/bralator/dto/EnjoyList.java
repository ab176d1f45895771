package com.bralator.dto;

import java.util.List;

/**
 * Pairs an int count with a list of Enjoy records, which getLists returns uncopied.
 */
public class EnjoyList extends LvggBaseDto {

    private int count;
    private List<Enjoy> lists;

    public int getCount() {
        return count;
    }

    public List<Enjoy> getLists() {
        return lists;
    }
}
