/*
 * Holds an int count beside a list of MyTask records, which getLists returns uncopied.
 */
package com.bralator.dto;

import java.util.List;

public class MyTaskInfo extends LvggBaseDto {

    private int count;
    private List<MyTask> lists;

    public int getCount() {
        return count;
    }

    public List<MyTask> getLists() {
        return lists;
    }
}
