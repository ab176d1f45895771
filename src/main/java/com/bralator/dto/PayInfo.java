/*
 * Describes a payment: float total_price, long ordertime, icon and title, a settable int type,
 * begin_date and end_date, a tradeNo string, number, car_qty and qty counts, two wifi place names
 * and a long dateTime.
 */
package com.bralator.dto;

public class PayInfo extends LvggBaseDto {

    private float total_price;
    private long ordertime;
    private String icon;
    private String title;
    private int type;
    private long begin_date;
    private long end_date;
    /**
     * tradeNo is a String, so leading zeros or letters in it are kept, and it is separate from the
     * inherited int id.
     */
    private String tradeNo;
    private int number;
    private int car_qty;
    /**
     * number, car_qty and qty are separate int counts that default to 0. Like the dates and wifi
     * names, they share OrderInfo's field names and types.
     */
    private int qty;
    private String wifi_take_place_name;
    private String wifi_back_place_name;
    private long dateTime;

    public float getTotal_price() {
        return total_price;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getBegin_date() {
        return begin_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getNumber() {
        return number;
    }

    public int getCar_qty() {
        return car_qty;
    }

    public int getQty() {
        return qty;
    }

    public String getWifi_take_place_name() {
        return wifi_take_place_name;
    }

    public String getWifi_back_place_name() {
        return wifi_back_place_name;
    }

    public long getDateTime() {
        return dateTime;
    }
}
