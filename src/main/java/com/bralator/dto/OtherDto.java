/*
 * Adds one package-visible boolean userinfo flag, read through isUserinfo, to LvggBaseDto.
 */
package com.bralator.dto;

public class OtherDto extends LvggBaseDto {

    boolean userinfo;

    public boolean isUserinfo() {
        return userinfo;
    }

    public void setUserinfo(boolean userinfo) {
        this.userinfo = userinfo;
    }
}
