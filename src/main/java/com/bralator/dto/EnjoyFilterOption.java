/*
 * Forms a tree of filter options: each node has a name, two icon strings, a field string and a
 * children list of the same type.
 */
package com.bralator.dto;

import java.util.List;

public class EnjoyFilterOption extends LvggBaseDto {

    private String name;
    private String icon;
    private String list_icon;
    private String field;
    private int localIcon;
    /**
     * A leaf may hold null here rather than an empty list, so a recursive walk must check for null
     * before iterating.
     */
    private List<EnjoyFilterOption> children;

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

    public String getList_icon() {
        return list_icon;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setLocalIcon(int localIcon) {
        this.localIcon = localIcon;
    }

    public List<EnjoyFilterOption> getChildren() {
        return children;
    }
}
