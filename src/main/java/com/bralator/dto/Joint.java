/*
 * Describes one posting. It holds author fields (icon, nickname, sex, uid, account), long date and
 * dateTime, days, route, memo, album strings, f_address, memberNum and msgNum counters, a settable
 * int status and a list of Comment records.
 */
package com.bralator.dto;

import java.util.ArrayList;
import java.util.List;

public class Joint extends LvggBaseDto {

    private String icon;
    private String nickname;
    private int sex;
    /**
     * date and dateTime are two independent long fields, and nothing in this class derives one
     * from the other.
     */
    private long date;
    private int days;
    private String route;
    private String memo;
    /**
     * Typed as ArrayList, so an assigned value must be an ArrayList; getAlbums hands back that
     * same instance.
     */
    private ArrayList<String> albums;
    private String f_address;
    private int memberNum;
    private int msgNum;
    private long dateTime;
    /**
     * uid is an int kept apart from the String account and from the inherited id.
     */
    private int uid;
    private String account;
    private int status;
    private List<Comment> comments;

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

    public long getDate() {
        return date;
    }

    public int getDays() {
        return days;
    }

    public String getRoute() {
        return route;
    }

    public String getMemo() {
        return memo;
    }

    public ArrayList<String> getAlbums() {
        return albums;
    }

    public String getF_address() {
        return f_address;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
