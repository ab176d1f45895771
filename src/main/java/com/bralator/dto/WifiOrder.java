package com.bralator.dto;

public class WifiOrder extends LvggBaseDto {

    private String title;
    private long ordertime;
    private float price;
    private String[] take_place;
    private String[] back_place;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(long ordertime) {
        this.ordertime = ordertime;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String[] getTake_place() {
        return take_place;
    }

    public void setTake_place(String[] take_place) {
        this.take_place = take_place;
    }

    public String[] getBack_place() {
        return back_place;
    }

    public void setBack_place(String[] back_place) {
        this.back_place = back_place;
    }
}
