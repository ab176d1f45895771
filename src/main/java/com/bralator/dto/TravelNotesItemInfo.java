/*
 * One row of a travel note list, decoded by Gson: uri, title, date, counters and author icon and
 * nickname. Only title, icon and nickname can be changed after decoding.
 */
package com.bralator.dto;

public class TravelNotesItemInfo extends LvggBaseDto {

    private String uri;
    private String title;
    /**
     * A long, so Gson fails with a syntax error when the JSON value here is not a number.
     */
    private long date;
    private int browseCnt;
    private String icon;
    private String nickname;
    private int posiNum;
    private int collectNum;
    private int commentNum;

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public int getBrowseCnt() {
        return browseCnt;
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

    public int getPosiNum() {
        return posiNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
