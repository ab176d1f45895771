/*
 * Wraps a list of MyOrderInfo records with an int count and a long querytime; the setter stores
 * the given list reference without copying, so later changes to it show through.
 */
package com.bralator.dto;

import java.util.List;

public class MineOrderList extends LvggBaseDto {

    private int count;
    private long querytime;
    private List<MyOrderInfo> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getQuerytime() {
        return querytime;
    }

    public void setQuerytime(long querytime) {
        this.querytime = querytime;
    }

    public List<MyOrderInfo> getLists() {
        return lists;
    }

    public void setLists(List<MyOrderInfo> lists) {
        this.lists = lists;
    }
}
