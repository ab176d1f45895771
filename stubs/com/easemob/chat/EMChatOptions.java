// Stand-in for the Easemob chat SDK: chat options, kept in fields.
package com.easemob.chat;

import java.util.List;

public class EMChatOptions {

    private boolean acceptInvitationAlways;
    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;
    private List<String> receiveNoNotifyGroup;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setNotificationEnable(boolean value) {
        notificationEnable = value;
    }

    public boolean getNotificationEnable() {
        return notificationEnable;
    }

    public void setNoticeBySound(boolean value) {
        noticeBySound = value;
    }

    public boolean getNoticedBySound() {
        return noticeBySound;
    }

    public void setNoticedByVibrate(boolean value) {
        noticedByVibrate = value;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }

    public void setUseSpeaker(boolean value) {
        useSpeaker = value;
    }

    public boolean getUseSpeaker() {
        return useSpeaker;
    }

    /** Ids of groups whose messages arrive without notification; null until set. */
    public List<String> getReceiveNoNotifyGroup() {
        return receiveNoNotifyGroup;
    }

    public void setReceiveNotNoifyGroup(List<String> groupIds) {
        receiveNoNotifyGroup = groupIds;
    }
}
