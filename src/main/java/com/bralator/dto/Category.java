/*
 * Holds a category's name and icon, both settable; CategoryAdapter shows the icon as an image and
 * the name as text.
 */
package com.bralator.dto;

public class Category extends LvggBaseDto {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
