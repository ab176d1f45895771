/*
 * Holds the full detail of one order in a flat record. It carries title and name, several long
 * timestamps, an address and agreement link, guide and car prices with quantities and totals,
 * contact fields and two wifi place names. Only title and name have setters; the other fields
 * arrive through direct field writes such as reflective decoding or deserialization.
 */
package com.bralator.dto;

public class OrderInfo extends LvggBaseDto {

    private String title;
    /**
     * ordertime, dateTime, begin_date and end_date are independent longs that each read as 0 when
     * never set. Nothing here checks that begin_date comes before end_date.
     */
    private long ordertime;
    private long dateTime;
    private long begin_date;
    private long end_date;
    private String address;
    private String agreement_url;
    /**
     * The price fields are floats stored as given. car_total_price, guide_total_price and
     * total_price are not computed from the prices and quantities in this class.
     */
    private float car_price;
    private int car_qty;
    private float car_total_price;
    private float guide_total_price;
    private int have_car;
    private String memo;
    private String name;
    private int number;
    private float price;
    private int qty;
    private String remark;
    private String tel;
    private float total_price;
    private String wechat;
    /**
     * Both wifi place names are plain Strings and are null when absent.
     */
    private String wifi_take_place_name;
    private String wifi_back_place_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public long getBegin_date() {
        return begin_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public String getAddress() {
        return address;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public float getCar_price() {
        return car_price;
    }

    public int getCar_qty() {
        return car_qty;
    }

    public float getCar_total_price() {
        return car_total_price;
    }

    public float getGuide_total_price() {
        return guide_total_price;
    }

    public int getHave_car() {
        return have_car;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public float getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public String getRemark() {
        return remark;
    }

    public String getTel() {
        return tel;
    }

    public float getTotal_price() {
        return total_price;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWifi_take_place_name() {
        return wifi_take_place_name;
    }

    public String getWifi_back_place_name() {
        return wifi_back_place_name;
    }
}
