package com.bralator.dto;

import java.util.List;

public class Destination extends LvggBaseDto {

    private String name;
    private int commendDate;
    private String memo;
    private String around;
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

    public void setCommendDate(int commendDate) {
        this.commendDate = commendDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAround() {
        return around;
    }

    public void setAround(String around) {
        this.around = around;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public void setAlbums(List<String> albums) {
        this.albums = albums;
    }
}
