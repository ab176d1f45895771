package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.bralator.R;
import com.bralator.entity.ChatUser;
import com.bralator.entity.GroupInfoEntity;
import com.bralator.exception.SQLException;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SmileUtils;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class ConversationAdapter extends LvggBaseAdapter {

    private EntityTemplate<GroupInfoEntity> entityTemplate;
    private EntityTemplate<ChatUser> chatUserET;
    private Activity activity;
    private List<EMConversation> data;
    @SuppressWarnings("unused")
    private int chatType;

    public ConversationAdapter(Activity activity, List<EMConversation> data) {
        super(activity);
        this.activity = activity;
        this.data = data;
        entityTemplate = EntityTemplate.getInstance(activity,
                GroupInfoEntity.class);
        chatUserET = EntityTemplate.getInstance(activity, ChatUser.class);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when no row matches, and also when the query throws SQLException, which is only
     * logged.
     */
    private GroupInfoEntity getGroupById(String groupId) {
        GroupInfoEntity entity = null;

        try {
            entity = entityTemplate.select("group_id = ? ", groupId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_conversation, null);
            vh = new ViewHolder();
            vh.ivIcon = (RatableImageView) convertView
                    .findViewById(R.id.item_riv_icon);
            vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
            vh.tvRecommend = (TextView) convertView
                    .findViewById(R.id.item_tv_recommend);
            vh.tvOffical = (TextView) convertView
                    .findViewById(R.id.item_tv_offical);
            vh.tvBrief = (TextView) convertView
                    .findViewById(R.id.item_tv_brief);
            vh.tvUnreadCount = (TextView) convertView
                    .findViewById(R.id.item_tv_unread_count);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        EMConversation conver = data.get(position);
        // Both labels are set in each branch so a recycled row does not keep the previous
        // conversation's visibility.
        if (conver.getType() == EMConversation.EMConversationType.GroupChat) {
            vh.tvRecommend.setVisibility(View.VISIBLE);
            vh.tvOffical.setVisibility(View.VISIBLE);
        } else {
            vh.tvRecommend.setVisibility(View.GONE);
            vh.tvOffical.setVisibility(View.GONE);
        }

        // For group chats this name is the group id used in the lookup below.
        String username = conver.getUserName();

        String nickname = username;
        // These are the fallback values when no group row or user data is found.
        String icon = "head_default.jpg";

        if (conver.getType() == EMConversation.EMConversationType.GroupChat) {
            GroupInfoEntity entity = getGroupById(username);
            if (entity != null) {
                nickname = entity.getName();
                icon = entity.getIcon();
            }
        } else if (!username.equals("lvgonggong")
                && !username.equals("customerService")) {
            // A single chat prefers the username and userIcon attributes of the newest received
            // message. The local ChatUser table is used only when nothing has been received.
            EMMessage lastReceiveMsg = getLastReceiveMsg(conver);
            if (lastReceiveMsg == null) {
                ChatUser cu = getChatUserByAccount(username);
                nickname = cu.getName();
                icon = cu.getIcon();
            } else {
                try {
                    // If reading username throws, both values stay at their defaults. If only
                    // userIcon throws, the nickname is updated and the icon stays at its default.
                    nickname = lastReceiveMsg.getStringAttribute("username");
                    icon = lastReceiveMsg.getStringAttribute("userIcon");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }

        if (username.equals("lvgonggong")) {
            nickname = resources.getString(R.string.lvgg_custom);
            vh.tvName.setText(nickname);
            vh.ivIcon.setImageResource(R.drawable.donkey_guide_icon);
            // A keyed tag is used so that the holder stored with setTag(Object) is not replaced.
            convertView.setTag(R.id.chat_to_nickname, nickname);
            // A recycled row must not carry another conversation's icon.
            convertView.setTag(R.id.chat_to_icon, null);
        } else if (username.equals("customerService")) {
            nickname = resources.getString(R.string.custom_server);
            vh.tvName.setText(nickname);
            vh.ivIcon.setImageResource(R.drawable.custom_server_icon);
            convertView.setTag(R.id.chat_to_nickname, nickname);
            convertView.setTag(R.id.chat_to_icon, null);
        } else {
            vh.tvName.setText(nickname);
            vh.ivIcon.showImage(icon);

            convertView.setTag(R.id.chat_to_nickname, nickname);
            convertView.setTag(R.id.chat_to_icon, icon);
        }

        EMMessage lastMessage = conver.getLastMessage();
        if (lastMessage != null) {
            vh.tvBrief.setText(SmileUtils.getSmiledText(activity, CommonUtil
                    .getMessageDigest(lastMessage, activity)),
                    TextView.BufferType.SPANNABLE);
        }

        int unreadCount = conver.getUnreadMsgCount();
        // INVISIBLE keeps the badge's space in the layout, so the row does not shift when the
        // count reaches 0.
        vh.tvUnreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE
                : View.INVISIBLE);

        // For example, 150 shows "99+", while 7 shows "7".
        String s = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
        vh.tvUnreadCount.setText(s);

        return convertView;
    }

    /**
     * This scans from newest to oldest and returns the first received message. It returns null
     * when the conversation holds only sent messages or none at all.
     */
    private EMMessage getLastReceiveMsg(EMConversation conver) {
        EMMessage lastReceiveMsg = null;
        List<EMMessage> msgList = conver.getAllMessages();
        for (int i = msgList.size() - 1; i >= 0; i--) {
            EMMessage msg = msgList.get(i);
            if (msg.direct == EMMessage.Direct.RECEIVE) {
                lastReceiveMsg = msg;
                break;
            }
        }
        return lastReceiveMsg;
    }

    /**
     * Never returns null. On a miss or a failed query it builds a user with the account as the
     * name and the default icon.
     */
    private ChatUser getChatUserByAccount(String account) {
        ChatUser chatUser = null;
        try {
            chatUser = chatUserET.select("account = ? ", account);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (chatUser == null) {
            chatUser = new ChatUser();
            chatUser.setName(account);
            chatUser.setIcon("head_default.jpg");
        }

        return chatUser;
    }

    class ViewHolder {
        RatableImageView ivIcon;
        TextView tvName;
        TextView tvRecommend;
        TextView tvOffical;
        TextView tvBrief;
        TextView tvUnreadCount;
    }
}
