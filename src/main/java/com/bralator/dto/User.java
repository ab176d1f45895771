/*
 * User profile and session data decoded by Gson: identity fields, profile details, follow and fans
 * counts, an albums array and three boolean flags. Setters exist for account, token, nickname,
 * name, icon and status and for no other field, so the rest stay as decoded.
 */
package com.bralator.dto;

public class User extends LvggBaseDto {

    private String account;
    /**
     * Held as a plain string next to the profile fields and replaceable through setToken.
     */
    private String token;
    private String nickname;
    private String name;
    private String icon;
    /**
     * sex and status are plain ints with no meaning given here; a missing key leaves 0.
     */
    private int sex;
    private int age;
    private String constellation;
    private String birthday;
    private int status;
    /**
     * km and lvNum are strings, so numeric-looking values stay text and are not parsed.
     */
    private String km;
    private int follow;
    private int fans;
    private String[] albums;
    private String lvNum;
    private String job;
    private String address;
    /**
     * The three *Red flags are read from their own JSON keys; a missing key leaves false.
     */
    private boolean tobePaidRed;
    private boolean tobeEvaluatedRed;
    private boolean newFansRed;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKm() {
        return km;
    }

    public int getFollow() {
        return follow;
    }

    public int getFans() {
        return fans;
    }

    public String[] getAlbums() {
        return albums;
    }

    public String getLvNum() {
        return lvNum;
    }

    public String getJob() {
        return job;
    }

    public String getAddress() {
        return address;
    }

    public boolean isTobePaidRed() {
        return tobePaidRed;
    }

    public boolean isTobeEvaluatedRed() {
        return tobeEvaluatedRed;
    }

    public boolean isNewFansRed() {
        return newFansRed;
    }
}
