/*
 * Detail of a wifi product decoded by Gson: albums image strings, name, sales, available time,
 * address, price, payment note, its Wifi plans, memo, comment count with singleComment, otherGoods
 * and context. Comment and OtherGoods are decoded as nested objects. Only name has a setter.
 */
package com.bralator.dto;

import java.util.List;

public class WifiList extends LvggBaseDto {

    private List<String> albums;
    private String name;
    private String sales;
    /**
     * The field name is the JSON key as the server spells it; changing its spelling here would
     * leave it null after decoding.
     */
    private String avaiableTime;
    private String address;
    private float price;
    private String payMemo;
    private List<Wifi> infoList;
    private String memo;
    private int commentNum;
    /**
     * A list of Comment objects even though commentNum holds the total, so the two counts can
     * differ.
     */
    private List<Comment> singleComment;
    private List<OtherGoods> otherGoods;
    private String context;

    public List<String> getAlbums() {
        return albums;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSales() {
        return sales;
    }

    public String getAvaiableTime() {
        return avaiableTime;
    }

    public String getAddress() {
        return address;
    }

    public float getPrice() {
        return price;
    }

    public String getPayMemo() {
        return payMemo;
    }

    public List<Wifi> getInfoList() {
        return infoList;
    }

    public String getMemo() {
        return memo;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public List<Comment> getSingleComment() {
        return singleComment;
    }

    public List<OtherGoods> getOtherGoods() {
        return otherGoods;
    }

    public String getContext() {
        return context;
    }
}
