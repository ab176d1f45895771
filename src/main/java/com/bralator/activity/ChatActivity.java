package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.SmileUtils;
import com.bralator.widget.RatableImageView;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 * Easemob chat, opened by ActivityUtil.goChat with "chatType" (1 one-to-one, 2 group, 3 the lvgg
 * custom / mini-guide account, 4 customer service), "chat_to" (user name or group id),
 * "chat_to_nickname" (the title) and optionally "chat_to_icon". Shows the conversation and sends
 * text. Sent messages carry the "username" and "userIcon" attributes that ConversationAdapter
 * reads from received ones.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

	/** A message within this time of the one before it shows no time stamp of its own. */
	private static final long TIME_GAP = 30 * 1000L;

	private int chatType;
	private String chatTo;
	private String chatToNickname;
	private String chatToIcon;

	private EMConversation conversation;
	private List<EMMessage> messages;
	private MessageAdapter adapter;
	private ListView lvChat;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Bundle bundle = getBundle();
		chatType = bundle.getInt("chatType", 1);
		chatTo = bundle.getString("chat_to");
		chatToNickname = bundle.getString("chat_to_nickname");
		chatToIcon = bundle.getString("chat_to_icon");
		initView();
	}

	private void initView() {
		TopBar topBar = new TopBar(this);
		if (chatType == 2) {
			topBar.showGroupInfo(chatToNickname, this);
		} else {
			topBar.showText(chatToNickname);
		}
		lvChat = (ListView) findViewById(R.id.chat_lv);
		etContent = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(this);

		conversation = EMChatManager.getInstance().getConversation(chatTo);
		// The SDK's live list: sendMessage and arriving messages append to it.
		messages = conversation.getAllMessages();
		adapter = new MessageAdapter();
		lvChat.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	/** Marks the conversation read and shows its newest message. Main thread only. */
	private void refresh() {
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		lvChat.setSelection(adapter.getCount() - 1);
	}

	/** SDK callbacks may come on any thread, so they refresh through this. */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public void onEvent(EMNotifierEvent event) {
		runOnUiThread(refreshRunnable);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String text = etContent.getText().toString();
			if (!TextUtils.isEmpty(text.trim())) {
				sendText(text);
			}
		} else if (v.getId() == R.id.title_group_info) {
			Bundle bundle = new Bundle();
			bundle.putString("groupId", chatTo);
			bundle.putString("groupName", chatToNickname);
			bundle.putString("groupIcon", chatToIcon);
			bundle.putBoolean("isFromChat", true);
			ActivityUtil.goGroupInfo(this, bundle);
		}
	}

	private void sendText(String text) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setChatType(chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		msg.setReceipt(chatTo);
		msg.addBody(new TextMessageBody(text));
		msg.setAttribute("username", SharedPreferenceUtil.getNickname());
		msg.setAttribute("userIcon", SharedPreferenceUtil.getIcon());
		etContent.setText("");
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(refreshRunnable);
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtil.shortMakeText(ChatActivity.this, R.string.send_fail);
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		refresh();
	}

	/** GroupInfoActivity answers with result code 4; after leaving the group the chat closes. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4 && data != null && !data.getBooleanExtra("isMember", true)) {
			finish();
		}
	}

	private final class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage msg = getItem(position);
			boolean sent = msg.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = inflater.inflate(sent ? R.layout.row_sent_message : R.layout.row_received_message, null);
			}
			TextView tvTime = (TextView) convertView.findViewById(R.id.timestamp);
			RatableImageView ivHead = (RatableImageView) convertView.findViewById(R.id.iv_userhead);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

			if (position == 0 || msg.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP) {
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(DateUtil.format(msg.getMsgTime(), "MM-dd HH:mm"));
			} else {
				tvTime.setVisibility(View.GONE);
			}
			tvContent.setText(SmileUtils.getSmiledText(ChatActivity.this, CommonUtil.getMessageDigest(msg, ChatActivity.this)),
					TextView.BufferType.SPANNABLE);

			if (sent) {
				ivHead.showImage(SharedPreferenceUtil.getIcon());
				ivHead.setOnClickListener(null);
			} else {
				showReceivedHead(convertView, ivHead, msg);
			}
			return convertView;
		}

		/**
		 * The service accounts use their local icons. Others use the sender's "userIcon", else
		 * chat_to_icon; in a group the sender's "username" (else account) is shown above the text.
		 * In a one-to-one chat the head opens the member's page, whose chat button then comes back.
		 */
		private void showReceivedHead(View row, RatableImageView ivHead, final EMMessage msg) {
			ivHead.setOnClickListener(null);
			if (chatType == 3) {
				ivHead.setImageResource(R.drawable.donkey_guide_icon);
				return;
			}
			if (chatType == 4) {
				ivHead.setImageResource(R.drawable.custom_server_icon);
				return;
			}
			ivHead.showImage(getAttribute(msg, "userIcon", chatToIcon));
			if (chatType == 2) {
				TextView tvUser = (TextView) row.findViewById(R.id.tv_userid);
				tvUser.setText(getAttribute(msg, "username", msg.getFrom()));
			} else {
				ivHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("user_name", msg.getFrom());
						bundle.putBoolean("fromChat", true);
						ActivityUtil.goMemberDetail(ChatActivity.this, bundle);
					}
				});
			}
		}

		private String getAttribute(EMMessage msg, String name, String defaultValue) {
			try {
				return msg.getStringAttribute(name);
			} catch (EaseMobException e) {
				return defaultValue;
			}
		}
	}
}
