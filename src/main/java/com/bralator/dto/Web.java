/*
 * Holds a single url, decoded by Gson or set with setUrl.
 */
package com.bralator.dto;

public class Web extends LvggBaseDto {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
