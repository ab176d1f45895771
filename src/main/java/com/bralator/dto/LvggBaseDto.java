package com.bralator.dto;

import java.io.Serializable;

/**
 * Base of the data classes that the server's JSON is decoded into: every record carries its id.
 */
public class LvggBaseDto implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
