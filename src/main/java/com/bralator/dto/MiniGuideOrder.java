/*
 * Records a long ordertime, an int count of days and a float price for one order.
 */
package com.bralator.dto;

public class MiniGuideOrder extends LvggBaseDto {

    private long ordertime;
    private int days;
    private float price;

    public long getOrdertime() {
        return ordertime;
    }

    public int getDays() {
        return days;
    }

    public float getPrice() {
        return price;
    }
}
