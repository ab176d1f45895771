/*
 * Holds one contact: icon, user_name, nickname, and int sex and status codes. Icon, nickname and
 * status have setters; user_name and sex can only be read.
 */
package com.bralator.dto;

public class AddressBookInfo extends LvggBaseDto {

    private String icon;
    private String user_name;
    private String nickname;
    private int sex;
    private int status;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUser_name() {
        return user_name;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
