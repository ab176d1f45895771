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
    private ArrayList<String> uriList;
    private int posiNum;
    private int negaNum;
    private int goneNum;
    private int evaluate;
    private int commentCount;
    private List<Comment> commentList;
    private double lat;
    private double lng;
    private String address;
    private String koreaAddress;
    private String tel;
    private String openTime;
    private String route;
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

    public void setKoreaName(String koreaName) {
        this.koreaName = koreaName;
    }

    public String getArea_address() {
        return area_address;
    }

    public void setArea_address(String area_address) {
        this.area_address = area_address;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public ArrayList<String> getUriList() {
        return uriList;
    }

    public void setUriList(ArrayList<String> uriList) {
        this.uriList = uriList;
    }

    public int getPosiNum() {
        return posiNum;
    }

    public void setPosiNum(int posiNum) {
        this.posiNum = posiNum;
    }

    public int getNegaNum() {
        return negaNum;
    }

    public void setNegaNum(int negaNum) {
        this.negaNum = negaNum;
    }

    public int getGoneNum() {
        return goneNum;
    }

    public void setGoneNum(int goneNum) {
        this.goneNum = goneNum;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getKoreaAddress() {
        return koreaAddress;
    }

    public void setKoreaAddress(String koreaAddress) {
        this.koreaAddress = koreaAddress;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getIs_gone() {
        return is_gone;
    }

    public void setIs_gone(int is_gone) {
        this.is_gone = is_gone;
    }

    public int getIs_good() {
        return is_good;
    }

    public void setIs_good(int is_good) {
        this.is_good = is_good;
    }

    public int getIs_bad() {
        return is_bad;
    }

    public void setIs_bad(int is_bad) {
        this.is_bad = is_bad;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }
}
