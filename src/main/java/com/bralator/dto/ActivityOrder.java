/*
 * Read-only except for its title: an order's title, order and date times, address, price, memo and
 * agreement link.
 */
package com.bralator.dto;

public class ActivityOrder extends LvggBaseDto {

    private String title;
    private long orderTime;
    private long dateTime;
    private String address;
    /**
     * Stored as a float, so amounts are binary approximations and need formatting before display.
     */
    private float price;
    private String memo;
    private String agreement_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getAddress() {
        return address;
    }

    public float getPrice() {
        return price;
    }

    public String getMemo() {
        return memo;
    }

    public String getAgreement_url() {
        return agreement_url;
    }
}
