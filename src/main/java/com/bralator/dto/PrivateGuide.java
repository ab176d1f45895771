package com.bralator.dto;

import java.util.List;

public class PrivateGuide extends LvggBaseDto {

    private String icon;
    private String nickname;
    private int sex;
    private String birthday;
    private String job;
    private int hasCar;
    private int hasPhone;
    private int hasIdentity;
    private int posiNum;
    private int negaNum;
    private List<String> tag;
    private List<String> albums;
    private String constellation;
    private int returnRate;
    private int peoples;
    private String carStyle;
    private float car_price;
    private String address;
    private List<String> characteristic;
    private List<String> lang;
    private String hometown;
    private String introduce;
    private String tripTime;
    private int serviceTime;
    private String orderTime;
    private String consultingTime;
    private List<String> otherCost;
    private List<String> service;
    private String context;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getHasCar() {
        return hasCar;
    }

    public void setHasCar(int hasCar) {
        this.hasCar = hasCar;
    }

    public int getHasPhone() {
        return hasPhone;
    }

    public void setHasPhone(int hasPhone) {
        this.hasPhone = hasPhone;
    }

    public int getHasIdentity() {
        return hasIdentity;
    }

    public void setHasIdentity(int hasIdentity) {
        this.hasIdentity = hasIdentity;
    }

    public int getPosiNum() {
        return posiNum;
    }

    public void setPosiNum(int posiNum) {
        this.posiNum = posiNum;
    }

    public int getNegaNum() {
        return negaNum;
    }

    public void setNegaNum(int negaNum) {
        this.negaNum = negaNum;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public void setAlbums(List<String> albums) {
        this.albums = albums;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public int getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(int returnRate) {
        this.returnRate = returnRate;
    }

    public int getPeoples() {
        return peoples;
    }

    public void setPeoples(int peoples) {
        this.peoples = peoples;
    }

    public String getCarStyle() {
        return carStyle;
    }

    public void setCarStyle(String carStyle) {
        this.carStyle = carStyle;
    }

    public float getCar_price() {
        return car_price;
    }

    public void setCar_price(float car_price) {
        this.car_price = car_price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(List<String> characteristic) {
        this.characteristic = characteristic;
    }

    public List<String> getLang() {
        return lang;
    }

    public void setLang(List<String> lang) {
        this.lang = lang;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getConsultingTime() {
        return consultingTime;
    }

    public void setConsultingTime(String consultingTime) {
        this.consultingTime = consultingTime;
    }

    public List<String> getOtherCost() {
        return otherCost;
    }

    public void setOtherCost(List<String> otherCost) {
        this.otherCost = otherCost;
    }

    public List<String> getService() {
        return service;
    }

    public void setService(List<String> service) {
        this.service = service;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
