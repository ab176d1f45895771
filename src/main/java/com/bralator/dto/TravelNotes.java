/*
 * One page of travel notes decoded by Gson: a count and the lists array of TravelNotesItemInfo
 * entries.
 */
package com.bralator.dto;

import java.util.List;

public class TravelNotes extends LvggBaseDto {

    private int count;
    private List<TravelNotesItemInfo> lists;

    public int getCount() {
        return count;
    }

    public List<TravelNotesItemInfo> getLists() {
        return lists;
    }
}
