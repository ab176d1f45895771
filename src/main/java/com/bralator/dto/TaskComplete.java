/*
 * Holds an all_success flag, read through isAll_success, and a memo string beside LvggBaseDto's
 * fields; they stay false and null until set.
 */
package com.bralator.dto;

public class TaskComplete extends LvggBaseDto {

    private boolean all_success;
    private String memo;

    public boolean isAll_success() {
        return all_success;
    }

    public void setAll_success(boolean all_success) {
        this.all_success = all_success;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
