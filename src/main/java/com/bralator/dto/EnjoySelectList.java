/*
 * Combines an EnjoyFilter under selectList with an EnjoyList under infoList and an int
 * categoryType, on top of LvggBaseDto's fields; the accessors store and return references as
 * given.
 */
package com.bralator.dto;

public class EnjoySelectList extends LvggBaseDto {

    /**
     * Stays 0 until setCategoryType is called.
     */
    private int categoryType;
    private EnjoyFilter selectList;
    private EnjoyList infoList;

    public EnjoyFilter getSelectList() {
        return selectList;
    }

    public void setSelectList(EnjoyFilter selectList) {
        this.selectList = selectList;
    }

    public EnjoyList getInfoList() {
        return infoList;
    }

    public void setInfoList(EnjoyList infoList) {
        this.infoList = infoList;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
