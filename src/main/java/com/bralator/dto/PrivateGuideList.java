/*
 * Pairs a list of PrivateGuide entries with an int count and a long querytime; count is set on its
 * own and is never derived from the list's size.
 */
package com.bralator.dto;

import java.util.List;

public class PrivateGuideList extends LvggBaseDto {

    private int count;
    private long querytime;
    private List<PrivateGuide> lists;

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getQuerytime() {
        return this.querytime;
    }

    public void setQuerytime(long querytime) {
        this.querytime = querytime;
    }

    public List<PrivateGuide> getLists() {
        return this.lists;
    }

    public void setLists(List<PrivateGuide> lists) {
        this.lists = lists;
    }
}
