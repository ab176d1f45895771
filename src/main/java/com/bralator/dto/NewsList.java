/*
 * Holds an int count and a list of News records, which getLists returns uncopied.
 */
package com.bralator.dto;

import java.util.List;

public class NewsList extends LvggBaseDto {

    private int count;
    private List<News> lists;

    public int getCount() {
        return count;
    }

    public List<News> getLists() {
        return lists;
    }
}
