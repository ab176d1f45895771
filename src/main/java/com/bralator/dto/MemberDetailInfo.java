/*
 * Holds a member profile: account, icon, nickname, address, constellation, job, age, album
 * strings, fans and follow counts, sex and a settable status.
 */
package com.bralator.dto;

public class MemberDetailInfo extends LvggBaseDto {

    private String account;
    private String icon;
    private String nickname;
    private String address;
    private String constellation;
    /**
     * job is a plain String here, not the package's Job type.
     */
    private String job;
    private int age;
    /**
     * A String array, not a List. getAlbums returns the array itself, so writes into it alter this
     * object, and it is null when never assigned.
     */
    private String[] albums;
    /**
     * These counts are ints and default to 0.
     */
    private int fans;
    private int follow;
    private int sex;
    private int status;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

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

    public String getAddress() {
        return address;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getJob() {
        return job;
    }

    public int getAge() {
        return age;
    }

    public String[] getAlbums() {
        return albums;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
