/*
 * Summarises a guide order: title, a long ordertime, float price and carPrice, an int have_car and
 * an int number. Only title and carPrice have setters.
 */
package com.bralator.dto;

public class GuideOrderInfo extends LvggBaseDto {

    private String title;
    private long ordertime;
    /**
     * A float keeps about seven significant digits, so an amount such as 0.1 is stored inexactly
     * and sums can drift slightly.
     */
    private float price;
    private int have_car;
    private int number;
    private float carPrice;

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

    public int getHave_car() {
        return have_car;
    }

    public int getNumber() {
        return number;
    }

    public float getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(float carPrice) {
        this.carPrice = carPrice;
    }
}
