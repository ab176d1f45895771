/*
 * Stores one received push message per row, with its id, title, content, action type and target
 * activity name.
 */
package com.bralator.entity;

import com.bralator.modules.db.SQLiteEntity;
import com.bralator.modules.db.supper.annotation.ColumnMeta;

/**
 * 收到的推送消息。
 */
public class Notification extends SQLiteEntity {

    /**
     * msgId and notificationActionType declare ColumnMeta.Type.INTEGER, while the other fields use
     * the annotation's default type.
     */
    @ColumnMeta(type = ColumnMeta.Type.INTEGER)
    private long msgId;

    @ColumnMeta
    private String title;

    @ColumnMeta
    private String content;

    @ColumnMeta(type = ColumnMeta.Type.INTEGER)
    private int notificationActionType;

    @ColumnMeta
    private String activity;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
