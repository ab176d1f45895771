/*
 * SQLite row for a chat contact's account, display name and icon. Each @ColumnMeta field becomes a
 * text column, and id and the timestamps come from SQLiteEntity.
 */
package com.bralator.entity;

import com.bralator.modules.db.SQLiteEntity;
import com.bralator.modules.db.supper.annotation.ColumnMeta;

/**
 * 聊天对象的昵称与头像，按环信账号保存。
 */
public class ChatUser extends SQLiteEntity {

    @ColumnMeta
    private String account;

    @ColumnMeta
    private String name;

    @ColumnMeta
    private String icon;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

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
