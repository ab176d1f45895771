/*
 * Holds one activity: name, image uri, memo, rule, body text, a time, several counts, a status and
 * a list of users. Only name, time and status have setters; every other field can only be read
 * here.
 */
package com.bralator.dto;

import java.util.List;

public class Activity extends LvggBaseDto {

    private String name;
    private String uri;
    private String memo;
    private String rule;
    private String context;
    private long time;
    private int number;
    private int status;
    private int memberNum;
    private int allNum;
    private int attendNum;
    /**
     * Has no initializer, so getInfoList can return null, and it returns the list itself rather
     * than a copy.
     */
    private List<User> infoList;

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

    public String getRule() {
        return rule;
    }

    public String getContext() {
        return context;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public int getAllNum() {
        return allNum;
    }

    public int getAttendNum() {
        return attendNum;
    }

    public List<User> getInfoList() {
        return infoList;
    }
}
