package com.bralator.dto;

public class GuideOrderInfo extends LvggBaseDto {

    private String title;
    private long ordertime;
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

    public void setOrdertime(long ordertime) {
        this.ordertime = ordertime;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getHave_car() {
        return have_car;
    }

    public void setHave_car(int have_car) {
        this.have_car = have_car;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(float carPrice) {
        this.carPrice = carPrice;
    }
}
