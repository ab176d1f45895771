/*
 * Describes one guide product: album strings, name, a sales count, avaiableTime and ordertime
 * text, a float price, introduce text and a settable status. It also holds a comment count with a
 * singleComment list and a list of OtherGoods entries, plus context text.
 */
package com.bralator.dto;

import java.util.ArrayList;
import java.util.List;

public class MiniGuide extends LvggBaseDto {

    private ArrayList<String> albums;
    private String name;
    private int sales;
    private String avaiableTime;
    /**
     * ordertime is a String here, while MiniGuideOrder and GuideOrderInfo keep ordertime as a
     * long. Values cannot move between them without conversion.
     */
    private String ordertime;
    private float price;
    private String introduce;
    private int status;
    /**
     * commentNum is its own int, and nothing here ties it to the size of singleComment.
     */
    private int commentNum;
    private List<Comment> singleComment;
    private List<OtherGoods> otherGoods;
    private String context;

    public ArrayList<String> getAlbums() {
        return albums;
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

    public String getAvaiableTime() {
        return avaiableTime;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public float getPrice() {
        return price;
    }

    public String getIntroduce() {
        return introduce;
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
