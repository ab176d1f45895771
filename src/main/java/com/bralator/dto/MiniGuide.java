package com.bralator.dto;

import java.util.ArrayList;
import java.util.List;

public class MiniGuide extends LvggBaseDto {

    private ArrayList<String> albums;
    private String name;
    private int sales;
    private String avaiableTime;
    private String ordertime;
    private float price;
    private String introduce;
    private int status;
    private int commentNum;
    private List<Comment> singleComment;
    private List<OtherGoods> otherGoods;
    private String context;

    public ArrayList<String> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<String> albums) {
        this.albums = albums;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getAvaiableTime() {
        return avaiableTime;
    }

    public void setAvaiableTime(String avaiableTime) {
        this.avaiableTime = avaiableTime;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
