/*
 * One section of a travel note's detail: a title, a memo and the uriList array, each filled by
 * Gson from the key of the same name.
 */
package com.bralator.dto;

public class TravelNotesDetailItemInfo extends LvggBaseDto {

    private String title;
    private String memo;
    private String[] uriList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public String[] getUriList() {
        return uriList;
    }
}
