/*
 * Holds one user comment: the author's icon, nickname and sex, the comment text in context, a long
 * date, and birthday and address strings. Only icon and nickname have setters.
 */
package com.bralator.dto;

public class Comment extends LvggBaseDto {

    private String icon;
    private String nickname;
    private String context;
    /**
     * A primitive long, so a record with no date reads back as 0 rather than null.
     */
    private long date;
    private int sex;
    private String birthday;
    private String address;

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

    public String getContext() {
        return context;
    }

    public long getDate() {
        return date;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }
}
