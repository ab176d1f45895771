/*
 * Pairs an int count with a list of Comment records; lists stays null when it is never assigned.
 */
package com.bralator.dto;

import java.util.List;

public class CommentList extends LvggBaseDto {

    private int count;
    private List<Comment> lists;

    public int getCount() {
        return count;
    }

    public List<Comment> getLists() {
        return lists;
    }
}
