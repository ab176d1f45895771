/*
 * Holds one parsed response: its codes, decoded result, raw result JSON and originating message.
 */
package com.bralator.modules.rest;

import android.os.Message;

public class RestMessage {

    public int returnCode;
    public int errorCode;
    public Object result;
    public Message msg;
    public String json;

    RestMessage(Message msg) {
        this.msg = msg;
    }

}
