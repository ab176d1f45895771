/*
 * Describes one schedule item: name, uri, memo, price and millis strings, a settable int duration,
 * and lat and lng coordinates.
 */
package com.bralator.dto;

public class SingleSchedule extends LvggBaseDto {

    private String name;
    private String uri;
    private String memo;
    /**
     * price and millis are Strings, not numbers, so arithmetic needs parsing first. A null or
     * non-numeric value makes Long.parseLong or Double.parseDouble throw.
     */
    private String price;
    private String millis;
    private int duration;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public String getMemo() {
        return memo;
    }

    public String getPrice() {
        return price;
    }

    public String getMillis() {
        return millis;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
