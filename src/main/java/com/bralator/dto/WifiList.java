package com.bralator.dto;

import java.util.List;

public class WifiList extends LvggBaseDto {

    private List<String> albums;
    private String name;
    private String sales;
    private String avaiableTime;
    private String address;
    private float price;
    private String payMemo;
    private List<Wifi> infoList;
    private String memo;
    private int commentNum;
    private List<Comment> singleComment;
    private List<OtherGoods> otherGoods;
    private String context;

    public List<String> getAlbums() {
        return albums;
    }

    public void setAlbums(List<String> albums) {
        this.albums = albums;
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

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getAvaiableTime() {
        return avaiableTime;
    }

    public void setAvaiableTime(String avaiableTime) {
        this.avaiableTime = avaiableTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPayMemo() {
        return payMemo;
    }

    public void setPayMemo(String payMemo) {
        this.payMemo = payMemo;
    }

    public List<Wifi> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<Wifi> infoList) {
        this.infoList = infoList;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<Comment> getSingleComment() {
        return singleComment;
    }

    public void setSingleComment(List<Comment> singleComment) {
        this.singleComment = singleComment;
    }

    public List<OtherGoods> getOtherGoods() {
        return otherGoods;
    }

    public void setOtherGoods(List<OtherGoods> otherGoods) {
        this.otherGoods = otherGoods;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
