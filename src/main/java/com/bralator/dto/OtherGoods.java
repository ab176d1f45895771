/*
 * A short goods entry with a uri, a name and a float price; MiniGuide holds these in its
 * otherGoods list.
 */
package com.bralator.dto;

public class OtherGoods extends LvggBaseDto {

    private String uri;
    private String name;
    private float price;

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }
}
