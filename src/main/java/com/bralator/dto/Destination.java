/*
 * Describes one destination: name, an int commendDate, memo and around texts, and a list of album
 * strings.
 */
package com.bralator.dto;

import java.util.List;

public class Destination extends LvggBaseDto {

    private String name;
    private int commendDate;
    private String memo;
    private String around;
    /**
     * getAlbums returns this list itself, so a caller's changes to it show up in this object.
     */
    private List<String> albums;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommendDate() {
        return commendDate;
    }

    public String getMemo() {
        return memo;
    }

    public String getAround() {
        return around;
    }

    public List<String> getAlbums() {
        return albums;
    }
}
