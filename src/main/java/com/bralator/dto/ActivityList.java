/*
 * Read-only holder of a count and a list of Activity; lists can be null.
 */
package com.bralator.dto;

import java.util.List;

public class ActivityList extends LvggBaseDto {

    private int count;
    private List<Activity> lists;

    public int getCount() {
        return count;
    }

    public List<Activity> getLists() {
        return lists;
    }
}
