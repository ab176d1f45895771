/*
 * Stored form of a community group: groupId, name, content, icon and tags are @ColumnMeta text
 * columns beside the inherited id and timestamps. Rows are written through the setters and read
 * back through BeanMapperHandler, which turns a column such as group_id into the property groupId.
 */
package com.bralator.entity;

import com.bralator.modules.db.SQLiteEntity;
import com.bralator.modules.db.supper.annotation.ColumnMeta;

/**
 * 社区群组，列表来自 IM/lists.json。
 */
public class GroupInfoEntity extends SQLiteEntity {

    @ColumnMeta
    private String groupId;

    @ColumnMeta
    private String name;

    @ColumnMeta
    private String content;

    @ColumnMeta
    private String icon;

    @ColumnMeta
    private String tags;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
