/*
 * Gathers one guide profile in a single record. It holds identity fields, int flags hasCar,
 * hasPhone and hasIdentity, review counters, and string lists for tags, albums, characteristics,
 * languages, extra costs and services, plus car, timing and description texts. Only icon, nickname
 * and tag have setters; the rest arrive through direct field writes.
 */
package com.bralator.dto;

import java.util.List;

public class PrivateGuide extends LvggBaseDto {

    private String icon;
    private String nickname;
    private int sex;
    private String birthday;
    private String job;
    /**
     * The has fields are ints, not booleans, so any test on them must compare numbers, and each
     * reads as 0 when unset.
     */
    private int hasCar;
    private int hasPhone;
    private int hasIdentity;
    /**
     * posiNum and negaNum are separate counts stored as given, and nothing here derives returnRate
     * from them.
     */
    private int posiNum;
    private int negaNum;
    /**
     * Every List field here is returned uncopied by its getter and stays null when not assigned.
     * Callers that iterate tag, albums, characteristic, lang, otherCost or service must check for
     * null first.
     */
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
    /**
     * serviceTime is an int, while tripTime, orderTime and consultingTime are Strings, so only
     * serviceTime can be used in arithmetic without parsing.
     */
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

    public String getBirthday() {
        return birthday;
    }

    public String getJob() {
        return job;
    }

    public int getHasCar() {
        return hasCar;
    }

    public int getHasPhone() {
        return hasPhone;
    }

    public int getHasIdentity() {
        return hasIdentity;
    }

    public int getPosiNum() {
        return posiNum;
    }

    public int getNegaNum() {
        return negaNum;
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

    public String getConstellation() {
        return constellation;
    }

    public int getReturnRate() {
        return returnRate;
    }

    public int getPeoples() {
        return peoples;
    }

    public String getCarStyle() {
        return carStyle;
    }

    public float getCar_price() {
        return car_price;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getCharacteristic() {
        return characteristic;
    }

    public List<String> getLang() {
        return lang;
    }

    public String getHometown() {
        return hometown;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getTripTime() {
        return tripTime;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getConsultingTime() {
        return consultingTime;
    }

    public List<String> getOtherCost() {
        return otherCost;
    }

    public List<String> getService() {
        return service;
    }

    public String getContext() {
        return context;
    }
}
