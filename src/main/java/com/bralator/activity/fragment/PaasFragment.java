/*
 * Shows a three-tab chat screen: a list of recent conversations, a pane with two fixed chat
 * entries, and a list of groups fetched from a server, with only the selected tab's view visible
 * and a marker image sliding under the tab labels. onActivityCreated runs initTitle, init,
 * loadInfo and getGroupData in that order; init must come first because it creates the REST
 * handlers and adapters the later steps use. The group handler's success fills the group list,
 * rewrites the local group table and then refreshes the conversation list. Conversation refreshes
 * also come from onResume and from chat SDK events, and all of them copy a newest-first list into
 * historyData on the UI thread. Clicks either open the chat screen with a Bundle carrying
 * chatType, chat_to and a nickname, or first ask the server for a status or the SDK for group
 * membership.
 */
package com.bralator.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.NetUtils;
import com.bralator.R;
import com.bralator.activity.adapter.ConversationAdapter;
import com.bralator.activity.adapter.GroupAdapter;
import com.bralator.activity.dialog.MiniGuideDialogFragment;
import com.bralator.app.TopBar;
import com.bralator.dto.GroupInfo;
import com.bralator.dto.MiniGuideStatus;
import com.bralator.entity.ChatUser;
import com.bralator.entity.GroupInfoEntity;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.EaseGroupUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own chat SDK event listener and as the click and item-click listener for the tab
 * labels, both fixed entries and both lists; onClick and onItemClick pick the action by the view
 * id.
 */
public class PaasFragment extends BaseFragment implements EMEventListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView lvHistory;
    private ListView lvGroup;

    private LinearLayout layoutRobot;           // 聊天机器人布局
    private LinearLayout layoutDonkeyGuide;     // 开罗微导布局
    private LinearLayout layoutCustomServer;    // 客服布局

    private RatableImageView rivDGIcon;         // 开罗微导图标
    private TextView tvDGName;                  // 开罗微导名字
    private TextView tvDGBrief;                 // 开罗微导简介

    private RatableImageView rivCSIcon;         // 客服图标
    private TextView tvCSName;                  // 客服名字
    private TextView tvCSBrief;                 // 客服简介

    private ImageView ivTab;                    // tab动画的标识View
    private TextView tvHistory;                 // 历史消息 TextView
    private TextView tvRobot;                   // 聊天机器人 TextView
    private TextView tvGroup;                   // 关注社群 TextView

    private EntityTemplate<GroupInfoEntity> groupInfoET; // 社群信息table操作类
    private EntityTemplate<ChatUser> chatUserET;        // 用户信息table操作类
    private MiniGuideStatusHandler miniGuideStatusHandler;
    private GroupListHandler groupListHandler;

    /**
     * The adapter holds this same list object, so refreshes must clear and refill it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<EMConversation> historyData = new ArrayList<EMConversation>();
    private List<GroupInfo> groupData = new ArrayList<GroupInfo>();
    private ConversationAdapter historyAdapter; // 历史消息适配器
    private GroupAdapter groupAdapter;          // 社群适配器
    /**
     * Set by a long press and read later by the delete dialog's click handler, so the dialog
     * always acts on the most recently long-pressed row.
     */
    private EMConversation deleteConversation;
    private MyConnectionListener connectionListener;

    /**
     * Built once on first use and reused; its listener reads deleteConversation when clicked, not
     * when built.
     */
    private Dialog menuDialog = null;
    /**
     * Its order must match the INDEX_OF_ constants: 0 is the history list, 1 the robot pane, 2 the
     * group list, because moveTab uses the index as a position in this list.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Tab index the marker currently rests at, used as the start X of the next slide animation; it
     * starts at 0 to match the first moveTab call.
     */
    int currentIndex = 0;
    private int INDEX_OF_HISTORY = 0;
    private int INDEX_OF_ROBOT = 1;
    private int INDEX_OF_GROUP = 2;

    private RuntimeLogger log = RuntimeLogger.getLog(PaasFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_paas, container, false);
        lvHistory = (ListView) view.findViewById(R.id.pass_lv_history);
        lvGroup = (ListView) view.findViewById(R.id.pass_lv_group);

        // 初始化布局内容
        layoutRobot = (LinearLayout) view.findViewById(R.id.pass_layout_robot);
        layoutDonkeyGuide = (LinearLayout) view.findViewById(R.id.pass_layout_donkey_guide);
        layoutCustomServer = (LinearLayout) view.findViewById(R.id.pass_layout_custom_server);

        rivDGIcon = (RatableImageView) layoutDonkeyGuide.findViewById(R.id.item_riv_icon);
        tvDGName = (TextView) layoutDonkeyGuide.findViewById(R.id.item_tv_name);
        tvDGBrief = (TextView) layoutDonkeyGuide.findViewById(R.id.item_tv_brief);

        rivCSIcon = (RatableImageView) layoutCustomServer.findViewById(R.id.item_riv_icon);
        tvCSName = (TextView) layoutCustomServer.findViewById(R.id.item_tv_name);
        tvCSBrief = (TextView) layoutCustomServer.findViewById(R.id.item_tv_brief);

        layoutDonkeyGuide.setOnClickListener(this);
        layoutCustomServer.setOnClickListener(this);

        lvHistory.setOnItemClickListener(this);
        lvGroup.setOnItemClickListener(this);
        lvHistory.setOnItemLongClickListener(this);

        ivTab = (ImageView) view.findViewById(R.id.pass_iv_tab);
        tvHistory = (TextView) view.findViewById(R.id.pass_tv_history);
        tvRobot = (TextView) view.findViewById(R.id.pass_tv_robot);
        tvGroup = (TextView) view.findViewById(R.id.pass_tv_group);

        tvHistory.setOnClickListener(this);
        tvRobot.setOnClickListener(this);
        tvGroup.setOnClickListener(this);

        // Cleared before refilling because onCreateView can run again for the same fragment;
        // without it the list would grow to six entries and indices 0 to 2 would still point at
        // the old, detached views.
        viewList.clear();
        viewList.add(lvHistory);
        viewList.add(layoutRobot);
        viewList.add(lvGroup);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init creates the handlers and adapters that getGroupData's callback and
        // the history refresh use.
        initTitle();
        init();
        loadInfo();
        getGroupData();
    }

    /**
     * 初始化顶部栏
     */
    private void initTitle(){
        new TopBar(activity).showSingleText(getResources().getString(R.string.custom_service));
    }

    /**
     * 初始化数据
     */
    private void init(){
        groupInfoET = EntityTemplate.getInstance(activity, GroupInfoEntity.class);
        chatUserET = EntityTemplate.getInstance(activity, ChatUser.class);
        miniGuideStatusHandler = new MiniGuideStatusHandler();
        groupListHandler = new GroupListHandler();

        // Both handlers are registered with the base class's handlerManager under these fixed
        // keys.
        handlerManager.addHandler("miniGuideHandler", miniGuideStatusHandler);
        handlerManager.addHandler("groupListHandler", groupListHandler);

        rivDGIcon.setImageResource(R.drawable.donkey_guide_icon);
        tvDGName.setText(getString(R.string.lvgg_custom));
        tvDGBrief.setText(getString(R.string.lvgg_custom_brief));

        rivCSIcon.setImageResource(R.drawable.custom_server_icon);
        tvCSName.setText(getString(R.string.custom_server));
        tvCSBrief.setText(getString(R.string.custom_server_brief));

        historyAdapter = new ConversationAdapter(activity, historyData);
        lvHistory.setAdapter(historyAdapter);

        groupAdapter = new GroupAdapter(activity, groupData);
        lvGroup.setAdapter(groupAdapter);

        // With currentIndex already 0 this animates from 0 to 0, so the marker stays put and only
        // the history list is visible at start.
        moveTab(INDEX_OF_HISTORY);
    }

    private void loadInfo(){
        if (activity.isLogin()){
            // 加载所有会话到内存
            EMChatManager.getInstance().loadAllConversations();
            // 加载所有群聊到内存
            EMGroupManager.getInstance().loadAllGroups();
            //设置连接监听
            connectionListener = new MyConnectionListener();
            // Kept in a field so onDestroyView can remove this exact instance; it stays null when
            // the user was not logged in here.
            EMChatManager.getInstance().addConnectionListener(connectionListener);
            // 注册消息事件监听
            EMChatManager.getInstance().registerEventListener(this);
        }
    }

    private void moveTab(int index){
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // RELATIVE_TO_SELF makes the X values multiples of the marker's own width: moving from tab
        // 0 to tab 2 slides it from 0 to 2 widths, and from 2 back to 1 slides it from 2 widths to
        // 1.
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, currentIndex, TranslateAnimation.RELATIVE_TO_SELF, index, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(500);
        // The animation never moves the view's real layout position, so fillAfter is what keeps
        // the marker at its end point until the next slide starts from there.
        anim.setFillAfter(true);
        ivTab.startAnimation(anim);
        // Updated after the animation starts so the next call begins where this one ended.
        currentIndex = index;
    }

    /**
     * 刷新历史聊天数据
     */
    public void refreshHistoryData() {
        log.d("刷新聊天记录了~~~~");
        if (historyData == null) {
            historyData = new ArrayList<EMConversation>();
            historyAdapter = new ConversationAdapter(activity, historyData);
            lvHistory.setAdapter(historyAdapter);
        }
        // The conversations are collected on whatever thread calls this method; only the list
        // change and notify are posted to the UI thread, where the adapter must see them.
        final List<EMConversation> conversations = loadConversationsWithRecentChat();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                historyData.clear();
                historyData.addAll(conversations);
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Hashtable locks each single call but not a walk over values(), so the map is locked for
        // the whole loop to keep the SDK from changing it mid-iteration.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no messages are left out, which also keeps getLastMessage
                // from being read on an empty one.
                if (conversation.getAllMessages().size() != 0) {
                    log.d("--------------------------------" + conversation.toString());
                    // The last message time is read once into the Pair, so a message arriving
                    // during the sort cannot change a key partway through.
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the exception is printed and the list is still built in whatever
        // order sortList holds.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     * 
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Sorts newest first: with times 100 and 200, con2 is larger so 1 is returned and
                // the 200 entry goes ahead. Equal times give 0, and since Collections.sort is
                // stable they keep the map's iteration order.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    private void getGroupData(){
        // 联网获取社群信息
        Map<String, Object> params = new HashMap<String, Object>();
        // A GET with no parameters; the response is delivered to groupListHandler, whose success
        // fills the group tab.
        new RestTask("http://203.0.113.1/api.php/IM/lists.json", groupListHandler).get(params, null);
    }

    // 新消息事件监听
    @Override
    public void onEvent(EMNotifierEvent event) {
        log.d("接收到新消息啦~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // Any SDK event, whatever its type, triggers a full rebuild of the conversation list.
        refreshHistoryData();
    }

    /**
     * Added in loadInfo and removed in onDestroyView; only disconnects do anything, and that work
     * runs on the UI thread.
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error == -1023) {
                        // 帐号已被移除
                    } else if (error == -1014) {
                        log.d("帐号在其他设备登陆");
                    } else {
                        NetUtils.hasNetwork(activity);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list each time the fragment resumes, so unread marks and ordering match the
        // SDK's state at that moment.
        refreshHistoryData();
    }

    @Override
    public void onDestroyView() {
        // Checked for null because loadInfo only registers a listener when the user is logged in.
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
            connectionListener = null;
        }
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the history list also has a long-click listener; the group list responds to taps
        // alone.
        switch (adapterView.getId()) {
            case R.id.pass_lv_history:
                onHistoryClicked(position, view);
                break;
            case R.id.pass_lv_group:
                onGroupClicked(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_tv_history:
                moveTab(INDEX_OF_HISTORY);
                break;
            case R.id.pass_tv_robot:
                moveTab(INDEX_OF_ROBOT);
                break;
            case R.id.pass_tv_group:
                moveTab(INDEX_OF_GROUP);
                break;
            // This entry does not open a chat directly; it asks the server for a status and
            // MiniGuideStatusHandler chooses between the chat and a dialog.
            case R.id.pass_layout_donkey_guide:
                getDonkeyGuideStatus();
                break;
            case R.id.pass_layout_custom_server:
                chatWithCustomServer();
                break;
            default:
                break;
        }
    }

    private void getDonkeyGuideStatus(){
        String account = SharedPreferenceUtil.getToken();
        // The request is sent only when checkNotLogin returns false for the stored token, which is
        // also sent as the token parameter.
        if (!activity.checkNotLogin(account)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", account);
            new RestTask("http://203.0.113.1/api.php/Weidao/status.json", miniGuideStatusHandler).get(params, null);
        }
    }

    /**
     * Reached only from MiniGuideStatusHandler.success, after getDonkeyGuideStatus has already
     * done the login check, so no check is repeated here. chatType 3 is used only for this target.
     */
    private void chatWithDonkeyGuide(){
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 3);
        bundle.putString("chat_to", "lvgonggong");
        bundle.putString("chat_to_nickname", getString(R.string.lvgg_custom));
        ActivityUtil.goChat(activity, bundle);
    }

    private void chatWithCustomServer(){
        if (!activity.checkNotLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("chatType", 4);
            bundle.putString("chat_to", "customerService");
            bundle.putString("chat_to_nickname", getString(R.string.custom_server));
            ActivityUtil.goChat(activity, bundle);
        }
    }

    private void onHistoryClicked(int position, View view){
        // The position indexes historyData directly, which matches the adapter's rows because both
        // share the same list.
        EMConversation conversation = historyData.get(position);
        // 将未读数置为0
        conversation.markAllMessagesAsRead();
        historyAdapter.notifyDataSetChanged();
        // 进入聊天页面
        Bundle bundle = new Bundle();
        String username = conversation.getUserName();
        // The nickname and icon come from tags on the tapped row view under these resource ids,
        // not from the conversation object.
        String nickname = (String) view.getTag(R.id.chat_to_nickname);
        String icon = (String) view.getTag(R.id.chat_to_icon);

        // chatType values chosen here: 2 for group conversations, 4 for the customerService user,
        // 1 for any other single chat; the lvgonggong user never reaches the chat screen from this
        // path.
        if(conversation.getType() == EMConversation.EMConversationType.GroupChat){          // 群聊
            bundle.putInt("chatType", 2);
            bundle.putString("chat_to_icon", icon);
        }else {
            if (username.equals("lvgonggong")){                             // 驴工工在线咨询
                // Reopening this conversation goes through the same status request as the fixed
                // entry, so the method returns before building a Bundle.
                getDonkeyGuideStatus();
                return;
            }else if(username.equals("customerService")){
                bundle.putInt("chatType", 4);
                bundle.putString("chat_to_icon", icon);
            }else {                                                         // 单聊
                bundle.putInt("chatType", 1);
            }
        }
        bundle.putString("chat_to", username);
        bundle.putString("chat_to_nickname", nickname);
        ActivityUtil.goChat(activity, bundle);
    }

    private void onGroupClicked(int position){
        final GroupInfo groupInfo = groupData.get(position);
        // Uses the stored account, unlike getDonkeyGuideStatus which uses the token, both for the
        // login check and for the membership lookup.
        final String account = SharedPreferenceUtil.getAccount();
        if(!activity.checkNotLogin(account)){
            // Membership is asked of the chat server off the UI thread; the screen opens on the
            // answer.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean member = EaseGroupUtil.checkIsMember(account, groupInfo.getGroup_id());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            // Members open the group chat with chatType 2; non-members get the
                            // group info screen with isFromChat set to false.
                            if(member){
                                bundle.putInt("chatType", 2);
                                bundle.putString("chat_to", groupInfo.getGroup_id());
                                bundle.putString("chat_to_nickname", groupInfo.getName());
                                bundle.putString("chat_to_icon", groupInfo.getIcon());
                                ActivityUtil.goChat(activity, bundle);
                            }else {
                                bundle.putString("groupId", groupInfo.getGroup_id());
                                bundle.putString("groupName", groupInfo.getName());
                                bundle.putString("groupIcon", groupInfo.getIcon());
                                bundle.putBoolean("isFromChat", false);
                                ActivityUtil.goGroupInfo(activity, bundle);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Saved in a field because the dialog's listener runs later and reads it from there.
        deleteConversation = historyData.get(position);
        log.d("--------------------------------" + deleteConversation.toString());
        showDeleteDialog();
        // Returning true consumes the long press so the row's regular click does not also fire.
        return true;
    }

    private void showDeleteDialog() {
        if (menuDialog == null) {
            String[] menu = { getString(R.string.delete_conversation_msg) };
            menuDialog = new AlertDialog.Builder(activity)
                    .setItems(menu, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            // Index 0 is the only item in the menu array.
                            case 0:
                                if (deleteConversation != null) {
                                    // The conversation is deleted in the SDK and removed from the
                                    // shared list in place; null is checked because the field is
                                    // only set by a long press.
                                    EMChatManager.getInstance().deleteConversation(deleteConversation.getUserName(), deleteConversation.isGroup());
                                    historyData.remove(deleteConversation);
                                }
                                historyAdapter.notifyDataSetChanged();
                                break;

                            default:
                                break;
                            }
                        }
                    }).create();
        }
        // Guards against showing the same dialog twice when rows are long-pressed again while it
        // is open.
        if (!menuDialog.isShowing()) {
            menuDialog.show();
        }
    }

    /**
     * Given GroupInfo.class so the base handler can parse the response into GroupInfo objects; the
     * progress dialog is shown before the request is sent and dismissed once it completes.
     */
    private class GroupListHandler extends RestHandler{

        protected GroupListHandler() {
            super(GroupInfo.class, activity);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog();
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            log.d("json===" + restMessage.json);
            // The result is cast to a list of GroupInfo, matching the class passed to the
            // constructor.
            List<GroupInfo> result = (List<GroupInfo>) restMessage.result;
            groupData.clear();
            groupData.addAll(result);
            groupAdapter.notifyDataSetChanged();

            /** 将社群信息保存到table中 */
            try {
                // The table is emptied and then refilled so it holds exactly the latest server
                // list; an SQLException stops the remaining inserts and leaves only the rows
                // written so far.
                groupInfoET.truncate();
                for (GroupInfo groupInfo : result){
                    GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
                    groupInfoEntity.setGroupId(groupInfo.getGroup_id());
                    groupInfoEntity.setName(groupInfo.getName());
                    groupInfoEntity.setContent(groupInfo.getContent());
                    groupInfoEntity.setIcon(groupInfo.getIcon());
                    StringBuilder sb = new StringBuilder();
                    List<String> tags = groupInfo.getTags();
                    // Joins tags with commas and no trailing comma: ["a","b","c"] gives "a,b,c",
                    // one tag gives just that tag, and an empty list gives an empty string.
                    for (int i = 0; i < tags.size(); i++){
                        sb.append(tags.get(i));
                        if (i != tags.size() - 1){
                            sb.append(",");
                        }
                    }
                    groupInfoEntity.setTags(sb.toString());
                    long rowId = groupInfoET.insert(groupInfoEntity);
                    log.d("--------------------------------" + rowId);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The conversation list is refreshed only after the group rows have been stored, and
            // only for a logged-in user.
            if (activity.isLogin())
                refreshHistoryData();
        }
    }

    private final class MiniGuideStatusHandler extends RestHandler {
        public MiniGuideStatusHandler() {
            super(MiniGuideStatus.class, activity);
        }

        @Override
        public void success(RestMessage restMessage) {
            log.d("--------------success===" + restMessage.result);
            MiniGuideStatus result = (MiniGuideStatus) restMessage.result;
            // A status of 2 opens the chat; any other value shows MiniGuideDialogFragment, which
            // is given the whole status object.
            if (result.getStatus() == 2){
                chatWithDonkeyGuide();
            }else {
                MiniGuideDialogFragment dialogFragment = new MiniGuideDialogFragment(result);
                dialogFragment.show(activity.getSupportFragmentManager(), MiniGuideDialogFragment.class.getName());
            }
        }
    }


}
