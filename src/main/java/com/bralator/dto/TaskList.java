/*
 * Holds an int count and a list of Task records, which getLists returns uncopied.
 */
package com.bralator.dto;

import java.util.List;

public class TaskList extends LvggBaseDto {

    private int count;
    private List<Task> lists;

    public int getCount() {
        return count;
    }

    public List<Task> getLists() {
        return lists;
    }
}
