/*
 * One wifi plan as found in WifiList.infoList: name, days, two prices, a list of info strings and
 * a time. Gson fills it from a JSON object with keys named as the fields.
 */
package com.bralator.dto;

import java.util.List;

public class Wifi extends LvggBaseDto {

    private String name;
    private int days;
    /**
     * Both prices are floats, which keep about seven significant digits, so a value such as 12.34
     * is stored approximately.
     */
    private float currentPrice;
    private float price;
    private List<String> infoList;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDays() {
        return days;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public float getPrice() {
        return price;
    }

    public List<String> getInfoList() {
        return infoList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
