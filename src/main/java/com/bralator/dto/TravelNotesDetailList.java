/*
 * Full travel note as decoded by Gson: author data (icon, nickname, username, dateTime), uri,
 * title, counters and the infoList sections in order. The flags and counters are ints, so a key
 * missing from the JSON leaves 0. Only title, icon and nickname have setters.
 */
package com.bralator.dto;

import java.util.List;

public class TravelNotesDetailList extends LvggBaseDto {

    /**
     * islike, iscollect and is_collection are three separate fields, each bound to a JSON key
     * spelled exactly like it; renaming one stops Gson from filling it.
     */
    private int islike;
    private int iscollect;
    private int is_collection;
    private int cnt;
    private String uri;
    private String title;
    private String icon;
    private String nickname;
    /**
     * Kept as text, unlike the long date of TravelNotesItemInfo, so any format the server sends is
     * stored as is.
     */
    private String dateTime;
    private int posiNum;
    private int collectNum;
    private int commentNum;
    private List<TravelNotesDetailItemInfo> infoList;
    private String username;

    public int getIslike() {
        return islike;
    }

    public int getIscollect() {
        return iscollect;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public int getCnt() {
        return cnt;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getDateTime() {
        return dateTime;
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

    public List<TravelNotesDetailItemInfo> getInfoList() {
        return infoList;
    }

    public String getUsername() {
        return username;
    }
}
