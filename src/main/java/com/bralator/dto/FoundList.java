/*
 * Holds an int count and a list of Found records, in a field named list rather than lists.
 */
package com.bralator.dto;

import java.util.List;

public class FoundList extends LvggBaseDto {

    private int count;
    private List<Found> list;

    public int getCount() {
        return count;
    }

    public List<Found> getList() {
        return list;
    }
}
