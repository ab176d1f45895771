/*
 * Holds one boolean follow flag, false until set, beside the fields inherited from LvggBaseDto.
 */
package com.bralator.dto;

public class Concern extends LvggBaseDto {

    private boolean is_follow;

    public boolean getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
