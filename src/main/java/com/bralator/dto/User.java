package com.bralator.dto;

public class User extends LvggBaseDto {

    private String account;
    private String token;
    private String nickname;
    private String name;
    private String icon;
    private int sex;
    private int age;
    private String constellation;
    private String birthday;
    private int status;
    private String km;
    private int follow;
    private int fans;
    private String[] albums;
    private String lvNum;
    private String job;
    private String address;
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

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public void setKm(String km) {
        this.km = km;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String[] getAlbums() {
        return albums;
    }

    public void setAlbums(String[] albums) {
        this.albums = albums;
    }

    public String getLvNum() {
        return lvNum;
    }

    public void setLvNum(String lvNum) {
        this.lvNum = lvNum;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isTobePaidRed() {
        return tobePaidRed;
    }

    public void setTobePaidRed(boolean tobePaidRed) {
        this.tobePaidRed = tobePaidRed;
    }

    public boolean isTobeEvaluatedRed() {
        return tobeEvaluatedRed;
    }

    public void setTobeEvaluatedRed(boolean tobeEvaluatedRed) {
        this.tobeEvaluatedRed = tobeEvaluatedRed;
    }

    public boolean isNewFansRed() {
        return newFansRed;
    }

    public void setNewFansRed(boolean newFansRed) {
        this.newFansRed = newFansRed;
    }
}
