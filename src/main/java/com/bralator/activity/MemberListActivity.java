/*
 * Lists the members of a group (memberType 1, the default) or of an activity (any other type),
 * loaded in one request when the screen opens. initTitle must run first, because it sets type and
 * the id that getData sends. init registers the list and follow handlers and wires the adapter.
 * Tapping a row opens the member detail screen. Tapping a row's follow control posts a follow
 * request, and ConcernHandler then relabels that control through the userInfoTxt saved at tap
 * time.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.MemberAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Concern;
import com.bralator.dto.User;
import com.bralator.listener.OnClientClickListener;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组/活动成员列表
 */
public class MemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnClientClickListener<User>{
	private RuntimeLogger logger = RuntimeLogger.getLog(MemberListActivity.class);

	/**
	 * Holds the user and label from the most recent follow tap; a new tap replaces it before its
	 * request is sent.
	 */
	private UserInfoTxt userInfoTxt;
	private ListView lv;
	private MemberAdapter adapter;
	/**
	 * 1 means a group list keyed by groupId; any other value means an activity list keyed by
	 * activityId.
	 */
	private int type;
	private String groupId;
	private int activityId;
	private MemberListHandler memberListHandler;
	private ConcernHandler concernHandler;
	private TopBar topBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_list);
		initTitle();
		init();
		getData();
	}
	
	private void initTitle() {
		Bundle bundle = getBundle();
		type = bundle.getInt("memberType", 1);
		if(type == 1){
			groupId = bundle.getString("groupId");
			topBar = new TopBar(this).showText(getString(R.string.group_member_list));
		} else {
			activityId = bundle.getInt("activityId");
			topBar = new TopBar(this).showText(getString(R.string.label_activity_member_list));
		}
	}
	
	private void init(){
		memberListHandler = new MemberListHandler();
		handlerManager.addHandler("memberListHandler", memberListHandler);
		concernHandler = new ConcernHandler();
		handlerManager.addHandler("concernHandler", concernHandler);
		lv = (ListView) findViewById(R.id.member_lv);
		adapter = new MemberAdapter(this);
		adapter.setConcernClickListener(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	
	private void getData(){
		Map<String, Object> urlVar = new HashMap<String, Object>();
		String url;
		// The group list is requested without a token. The activity list needs a login and returns
		// without a request when checkNotLogin reports none.
		if(type == 1){
			urlVar.put("group_id", groupId);
			url = "http://203.0.113.10/api.php/IM/users.json";
		} else {
			urlVar.put("id", activityId);
			String token=SharedPreferenceUtil.getToken();
			if(checkNotLogin(token)){
				return;
			}
			urlVar.put("token", token);
			url = "http://203.0.113.10/api.php/Activity/entryList.json";
		}
		new RestTask(url, memberListHandler).get(urlVar, null);
	}
	
	private void postData(int id){
		Map<String, Object> urlVar = new HashMap<String, Object>();
		String token = SharedPreferenceUtil.getToken();
		urlVar.put("token", token);
		// The user's numeric id is sent under the user_name key, and the token is added without a
		// login check.
		urlVar.put("user_name", id);
		new RestTask("http://203.0.113.10/api.php/Fans/follow.json", concernHandler).post(urlVar, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String acc = null;
		// Group members are identified by account and activity members by their id as a string.
		// Either one is passed on as user_name to the detail screen.
		if(type == 1){
			acc = adapter.getItem(position).getAccount();
		} else {
			acc = String.valueOf(adapter.getItem(position).getId());
		} 
		Bundle b = new Bundle();
		b.putString("user_name", acc);
		ActivityUtil.goMemberDetail(this, b);
	}
	
	@Override
	public void onClientClick(User user, View view, int index) {
		// Each tap builds a new holder, and the clicked view is cast to TextView.
		userInfoTxt = new UserInfoTxt();
		userInfoTxt.user = user;
		userInfoTxt.concernTxt = (TextView) view;
		postData(userInfoTxt.user.getId());
	}

	private class MemberListHandler extends RestHandler {
		protected MemberListHandler() {
			super(User.class, MemberListActivity.this);
		}
		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(msg.what == 2 || msg.what == 1);
		}
		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		@Override
		public void success(RestMessage restMessage) {
			logger.d("json=====" + restMessage.json);
			List<User> result = (List<User>) restMessage.result;
			// A null or empty result leaves the adapter and list unchanged.
			if (result == null || result.size() == 0) {
				return;
			}
			// The list type is passed with the users and the view is then refreshed.
			adapter.addMember(result, type);
			adapter.notifyDataSetChanged();
		}
	}
	
	private class ConcernHandler extends RestHandler {
		protected ConcernHandler() {
			super(Concern.class, MemberListActivity.this);
		}
		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(true);
		}
		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		@Override
		public void success(RestMessage restMessage) {
			Concern c = (Concern) restMessage.result;
			// is_follow true shows member_cancel_concern on the tapped label, and false shows
			// attantion.
			userInfoTxt.concernTxt.setText(c.getIs_follow()?R.string.member_cancel_concern:R.string.attantion);
		}
	}

	private final class UserInfoTxt {
		User user;
		TextView concernTxt;
	}

}
