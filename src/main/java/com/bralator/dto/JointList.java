/*
 * Holds a list of Joint items with an int count and a long querytime; nothing here ties count to
 * the list's size.
 */
package com.bralator.dto;

import java.util.List;

public class JointList extends LvggBaseDto{


    private int count;
    private List<Joint> lists;
    /**
     * Until setQuerytime runs it is 0.
     */
    private long querytime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public List<Joint> getLists() {
        return lists;
    }

    public void setLists(List<Joint> lists) {
        this.lists = lists;
    }

    public long getQuerytime() {
        return querytime;
    }

    public void setQuerytime(long querytime) {
        this.querytime = querytime;
    }
}
