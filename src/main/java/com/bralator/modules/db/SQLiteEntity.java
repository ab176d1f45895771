/*
 * Fields shared by every local entity: an Integer id and the create and update times kept as
 * strings.
 */
package com.bralator.modules.db;

/**
 * 所有本地实体的基类：主键 id 与创建、更新时间。列定义由 EntityGenerateHandler 固定生成。
 * id 为 null 时插入不写该列，由数据库自增。
 */
public class SQLiteEntity {

    /**
     * Boxed so that null can mean the row has not been inserted yet. It is read back from an id
     * column by the same name.
     */
    private Integer id;
    private String createTime;
    private String updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
