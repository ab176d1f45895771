/*
 * A wifi order as decoded by Gson: title, order time, price and the pickup and return places.
 */
package com.bralator.dto;

public class WifiOrder extends LvggBaseDto {

    private String title;
    private long ordertime;
    private float price;
    /**
     * take_place and back_place keep their underscores to match the JSON keys; each is a string
     * array.
     */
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

    public float getPrice() {
        return price;
    }

    public String[] getTake_place() {
        return take_place;
    }

    public String[] getBack_place() {
        return back_place;
    }
}
