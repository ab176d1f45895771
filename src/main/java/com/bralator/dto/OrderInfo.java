package com.bralator.dto;

public class OrderInfo extends LvggBaseDto {

    private String title;
    private long ordertime;
    private long dateTime;
    private long begin_date;
    private long end_date;
    private String address;
    private String agreement_url;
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

    public void setOrdertime(long ordertime) {
        this.ordertime = ordertime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(long begin_date) {
        this.begin_date = begin_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public float getCar_price() {
        return car_price;
    }

    public void setCar_price(float car_price) {
        this.car_price = car_price;
    }

    public int getCar_qty() {
        return car_qty;
    }

    public void setCar_qty(int car_qty) {
        this.car_qty = car_qty;
    }

    public float getCar_total_price() {
        return car_total_price;
    }

    public void setCar_total_price(float car_total_price) {
        this.car_total_price = car_total_price;
    }

    public float getGuide_total_price() {
        return guide_total_price;
    }

    public void setGuide_total_price(float guide_total_price) {
        this.guide_total_price = guide_total_price;
    }

    public int getHave_car() {
        return have_car;
    }

    public void setHave_car(int have_car) {
        this.have_car = have_car;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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

    public void setNumber(int number) {
        this.number = number;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWifi_take_place_name() {
        return wifi_take_place_name;
    }

    public void setWifi_take_place_name(String wifi_take_place_name) {
        this.wifi_take_place_name = wifi_take_place_name;
    }

    public String getWifi_back_place_name() {
        return wifi_back_place_name;
    }

    public void setWifi_back_place_name(String wifi_back_place_name) {
        this.wifi_back_place_name = wifi_back_place_name;
    }
}
