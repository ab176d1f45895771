/*
 * Holds one place entry in a single record: names in two forms, descriptive texts, a share link,
 * picture uris, rating counters, embedded comments, coordinates, contact data and int flags. Only
 * name, title and icon have setters. Every other field can be filled only by code that writes
 * private fields directly, such as reflective decoding or Java deserialization through
 * LvggBaseDto's Serializable.
 */
package com.bralator.dto;

import java.util.ArrayList;
import java.util.List;

public class Enjoy extends LvggBaseDto {

    private String name;
    private String title;
    private String icon;
    private String koreaName;
    private String area_address;
    private String memo;
    private String context;
    private String share_url;
    /**
     * Declared as ArrayList rather than List, so anything that assigns it must supply an ArrayList
     * or a subclass of it.
     */
    private ArrayList<String> uriList;
    private int posiNum;
    private int negaNum;
    private int goneNum;
    private int evaluate;
    /**
     * commentCount is stored on its own, and nothing in this class ties it to commentList.size().
     */
    private int commentCount;
    private List<Comment> commentList;
    /**
     * These are primitive doubles, so a record without coordinates reads as 0.0, 0.0 rather than
     * null. These fields alone cannot tell a missing position from that point.
     */
    private double lat;
    private double lng;
    private String address;
    private String koreaAddress;
    private String tel;
    private String openTime;
    private String route;
    /**
     * The is_ fields are ints, not booleans, and each reads as 0 when unset.
     */
    private int is_gone;
    private int is_good;
    private int is_bad;
    private int is_collection;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKoreaName() {
        return koreaName;
    }

    public String getArea_address() {
        return area_address;
    }

    public String getMemo() {
        return memo;
    }

    public String getContext() {
        return context;
    }

    public String getShare_url() {
        return share_url;
    }

    public ArrayList<String> getUriList() {
        return uriList;
    }

    public int getPosiNum() {
        return posiNum;
    }

    public int getNegaNum() {
        return negaNum;
    }

    public int getGoneNum() {
        return goneNum;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getKoreaAddress() {
        return koreaAddress;
    }

    public String getTel() {
        return tel;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getRoute() {
        return route;
    }

    public int getIs_gone() {
        return is_gone;
    }

    public int getIs_good() {
        return is_good;
    }

    public int getIs_bad() {
        return is_bad;
    }

    public int getIs_collection() {
        return is_collection;
    }
}
