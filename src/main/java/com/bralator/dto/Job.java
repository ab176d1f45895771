/*
 * Wraps a single name string on top of the inherited id.
 */
package com.bralator.dto;

public class Job extends LvggBaseDto {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
