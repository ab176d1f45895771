/*
 * Carries four strings, name, memo, uri and share_url, and two int counters, posiNum and
 * commentCount, each exposed through a plain getter and setter that does no validation.
 */
package com.bralator.dto;

public class Found extends LvggBaseDto {

    private String memo;
    private String name;
    private String uri;
    /**
     * The underscore carries into the accessor names getShare_url and setShare_url.
     */
    private String share_url;

    /**
     * Both counters are 0, and every String field is null, until the matching setter runs.
     */
    private int posiNum;
    private int commentCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getPosiNum() {
        return posiNum;
    }

    public void setPosiNum(int posiNum) {
        this.posiNum = posiNum;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
