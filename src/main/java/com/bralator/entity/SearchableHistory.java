/*
 * One saved search string per row in the content column. Id and timestamps come from SQLiteEntity.
 */
package com.bralator.entity;

import com.bralator.modules.db.SQLiteEntity;
import com.bralator.modules.db.supper.annotation.ColumnMeta;

/**
 * 本地搜索历史。
 */
public class SearchableHistory extends SQLiteEntity {

    @ColumnMeta
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
