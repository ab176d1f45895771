/*
 * Describes one task requirement: uri, memo, address, busLine, a settable time string, coordinates
 * and a settable type. It also holds a cropUri and an isUpload flag, both with setters.
 */
package com.bralator.dto;

import android.net.Uri;

public class TaskRequire extends LvggBaseDto {

    private String uri;
    private String memo;
    private String address;
    private String busLine;
    private String time;
    private double lat;
    private double lng;
    private int type;
    /**
     * Marked transient, so Java serialization through LvggBaseDto's Serializable skips it, and it
     * is null on any deserialized copy.
     */
    private transient Uri cropUri;
    /**
     * Defaults to false until setIsUpload(true) is called, and its getter is isUpload() with no
     * get prefix.
     */
    private boolean isUpload;

    public String getUri() {
        return uri;
    }

    public String getMemo() {
        return memo;
    }

    public String getAddress() {
        return address;
    }

    public String getBusLine() {
        return busLine;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Uri getCropUri() {
        return cropUri;
    }

    public void setCropUri(Uri cropUri) {
        this.cropUri = cropUri;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }
}
