/*
 * Node of an area tree with a name, parent_id and children of the same type; children can be null.
 */
package com.bralator.dto;

import java.util.List;

public class Area extends LvggBaseDto {

    private String name;
    private int parent_id;
    private List<Area> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public List<Area> getChildren() {
        return children;
    }
}
