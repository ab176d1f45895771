/*
 * Shows another member's profile, fetched by the user name passed in the launch bundle, and lets
 * the viewer follow that member or open a chat with them. onCreate reads the argument and then
 * builds WidgetHolder, which looks up the views, sizes the images and registers both REST
 * handlers. Only after that does it send the profile request, because that request needs the user
 * name and the handler. The success handler stores the response in info and fills the views. The
 * click listeners do nothing until info is set. A follow response updates the button label and
 * recomputes the fan count from the counts loaded at start.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Concern;
import com.bralator.dto.MemberDetailInfo;
import com.bralator.entity.ChatUser;
import com.bralator.exception.SQLException;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.Map;

public class MemberDetailActivity extends BaseActivity{
	/**
	 * Stays null until a profile request succeeds with a result, so both click listeners first
	 * check it and ignore taps made before that.
	 */
	private MemberDetailInfo info;
	/**
	 * Passed with the screen width to RatableImageView.getRatableHeight to derive the background
	 * image height.
	 */
	private float bgImgRatio=1.3610586f;
	private WidgetHolder widgetHolder;//组件容器
	/**
	 * Local table of chat users; saveChatUserInfo keys its rows by the account column.
	 */
	private EntityTemplate<ChatUser> entityTemplate;
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		entityTemplate=new EntityTemplate<ChatUser>(this, ChatUser.class);
		// The order matters: initArgs sets userName, and initView creates the handler that
		// initData hands to RestTask.
		initArgs();
		initView();
		initData(userName);
	}
	
	private void initArgs(){
		userName=getBundle().getString("user_name");
	}
	
	private void initView(){
		widgetHolder=new WidgetHolder();
		widgetHolder.ifConcern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(info==null){
					return;
				}
				// Following your own profile is refused with a toast and sends no request.
				if(info.getAccount().equals(SharedPreferenceUtil.getAccount())){
					CommonUtil.shortMakeText(MemberDetailActivity.this, R.string.concern_self);
				}else{
					putData(info.getAccount());
				}
			}
		});
		widgetHolder.chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(info==null){
					return;
				}
				if(info.getAccount().equals(SharedPreferenceUtil.getAccount())){
					CommonUtil.shortMakeText(MemberDetailActivity.this, R.string.chat_self);
				}else{
					Bundle bundle = getBundle();
					// When this screen was opened from a chat, finishing returns to that chat
					// instead of stacking a new one.
					if (bundle.getBoolean("fromChat", false)) {
						finish();
					} else {
						// Stores the peer's account, icon and nickname locally before leaving for
						// the chat screen.
						saveChatUserInfo();
						bundle = new Bundle();
						String to = info.getAccount();
						bundle.putInt("chatType", 1);
						bundle.putString("chat_to", to);
						bundle.putString("chat_to_nickname", info.getNickname());
						bundle.putString("chat_to_icon", info.getIcon());
						ActivityUtil.goChat(MemberDetailActivity.this, bundle);
					}
				}
			}
		});
	}
	
	/**
	 * Upserts the member as a ChatUser: it inserts when no row matches the account and otherwise
	 * updates the row matched on the account column. A SQLException is only printed, so the chat
	 * still opens when the save fails.
	 */
	private void saveChatUserInfo() {
		try {
			ChatUser newCu = new ChatUser();
			newCu.setAccount(info.getAccount());
			newCu.setIcon(info.getIcon());
			newCu.setName(info.getNickname());
			if (entityTemplate.selectCount("account = ? ",info.getAccount()) == 0) {
				entityTemplate.insert(newCu);
			} else {
				entityTemplate.update(newCu, "account");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void putData(String name){
		Map<String, Object> urlVar = new HashMap<>();
		String token=SharedPreferenceUtil.getToken();
		// Returns before any request when checkNotLogin reports no login for this token.
		if(checkNotLogin(token)){
			return;
		}
		urlVar.put("token",token);
		urlVar.put("user_name",name);
		// The response is parsed into Concern by concernHandler, whose is_follow value decides the
		// new label.
		new RestTask("http://203.0.113.10/api.php/Fans/follow.json", widgetHolder.concernHandler).post(urlVar, null);
	}
	
	/**
	 * Unlike putData, this request is sent without a login check, carrying whatever token
	 * SharedPreferenceUtil returns.
	 */
	private void initData(String name){
		String token=SharedPreferenceUtil.getToken();
		Map<String, Object> urlVar = new HashMap<>();
		urlVar.put("user_name",name);
		urlVar.put("token",token);
		new RestTask("http://203.0.113.10/api.php/User/otherInfo.json", widgetHolder.memberDetailHandler).get(
				urlVar, null);
	}
	
	/**
	 * Opens the picture screen for a single album image URL.
	 */
	private void initIntent(String imgUrl){
		Bundle img = new Bundle();
		img.putString("img_path", imgUrl);
		img.putInt("img_sign", 1);
		ActivityUtil.goPic(this, img);
	}
		
	/**
	 * Must be built after setContentView, because every field comes from findViewById on the
	 * inflated layout.
	 */
	private class WidgetHolder{
		MemberDetailHandler memberDetailHandler;
		ConcernHandler concernHandler;
		RatableImageView memberBgImg;
		LinearLayout imgLinear;
		RatableImageView[] rivImages;
		TextView concernTView;
		RatableImageView iconRaImgVw;
		TextView funsTView;
		TextView nameTView;
		ImageView sexImgVw;
		
		TextView nickNameTView;
		TextView ageTView;
		TextView horoscopeTView;
		TextView sexTView;
		TextView pofessTView;
		TextView areaTView;
		
		TextView ifConcern;
		LinearLayout chat;
		
		public WidgetHolder(){
			memberDetailHandler=new MemberDetailHandler();
			handlerManager.addHandler("memberDetailHandler", memberDetailHandler);
			concernHandler=new ConcernHandler();
			handlerManager.addHandler("concernHandler", concernHandler);
			
			int screenWidth=RatableImageView.getScreenWidth(MemberDetailActivity.this);
			int bgHeight=RatableImageView.getRatableHeight(screenWidth, bgImgRatio);
			// Fits four thumbnails across the screen after removing ten space_2 gaps; with a 1080
			// px screen and a 4 px gap this gives (1080 - 40) / 4 = 260 px.
			int imageHeight=(screenWidth-getResources().getDimensionPixelSize(R.dimen.space_2)*10)/4;
			memberBgImg=(RatableImageView)findViewById(R.id.member_home_bg);
			memberBgImg.setHeight(bgHeight);
			imgLinear=(LinearLayout)findViewById(R.id.member_layout_imags);
			// One slot per child of the album row, and each child is cast to RatableImageView.
			int childCount=imgLinear.getChildCount();
			rivImages=new RatableImageView[childCount];
			for (int i = 0; i < childCount; i++) {
				rivImages[i]=(RatableImageView)imgLinear.getChildAt(i);
				rivImages[i].setHeight(imageHeight);
			}
			concernTView=(TextView)findViewById(R.id.member_concern_num);
			iconRaImgVw=(RatableImageView)findViewById(R.id.member_icon);
			funsTView=(TextView)findViewById(R.id.member_fun_num);
			nameTView=(TextView)findViewById(R.id.member_nickname);
			sexImgVw=(ImageView)findViewById(R.id.member_sex);
			nickNameTView=(TextView)findViewById(R.id.member_nickname_txt);
			ageTView=(TextView)findViewById(R.id.member_age_txt);
			horoscopeTView=(TextView)findViewById(R.id.member_horoscope_txt);
			sexTView=(TextView)findViewById(R.id.member_sex_txt);
			pofessTView=(TextView)findViewById(R.id.member_profess_txt);
			areaTView=(TextView)findViewById(R.id.member_area_txt);
			ifConcern=(TextView)findViewById(R.id.member_if_concern);
			chat=(LinearLayout)findViewById(R.id.member_chat);
		}
	}
	
	/**
	 * Shows a progress dialog for the duration of the profile request and parses the response into
	 * MemberDetailInfo.
	 */
	private class MemberDetailHandler extends RestHandler {
		protected MemberDetailHandler() {
			super(MemberDetailInfo.class, MemberDetailActivity.this);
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
			// Assigned even when the result is null, and in that case no view is updated.
			info=(MemberDetailInfo)restMessage.result;
			if(info!=null){
				widgetHolder.concernTView.setText(getString(R.string.mine_concern_num, info.getFollow()));
				widgetHolder.funsTView.setText(getString(R.string.mine_fans_num, info.getFans()));
				widgetHolder.iconRaImgVw.showImage(info.getIcon());
				widgetHolder.nameTView.setText(info.getNickname());
				// Sex 3 hides the icon and shows the "none" text. Sex 1 shows the male icon and
				// text, and any other value shows the female ones.
				if(info.getSex()==3){
					widgetHolder.sexImgVw.setVisibility(View.GONE);
					widgetHolder.sexTView.setText(getString(R.string.none));
				}
				else{
					widgetHolder.sexImgVw.setImageResource(info.getSex()==1?R.drawable.mine_iocn_man:R.drawable.mine_iocn_woman);
					widgetHolder.sexTView.setText(info.getSex()==1?getString(R.string.male):getString(R.string.female));
				}
				String[] albums = info.getAlbums();
				for (int i = 0; i < albums.length; i++) {
					// Copied into a final local so that each slot's listener opens its own image.
					final String album = albums[i];
					// The slot is made visible before the empty check, so the first empty entry
					// still shows its view, without an image or listener, and any entries after it
					// are skipped.
					widgetHolder.rivImages[i].setVisibility(View.VISIBLE);
					if (StringUtil.isEmpty(album)) {
						break;
					}
					widgetHolder.rivImages[i].showImage(album);
					widgetHolder.rivImages[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(album);
								}
							});
				}
				widgetHolder.nickNameTView.setText(info.getNickname());
				widgetHolder.ageTView.setText(getString(R.string.person_center_age_value, info.getAge()));
				widgetHolder.horoscopeTView.setText(info.getConstellation());
				widgetHolder.pofessTView.setText(info.getJob());
				widgetHolder.areaTView.setText(info.getAddress());
				// Status 1 shows the member_concern text, and any other status shows
				// member_cancel_concern.
				widgetHolder.ifConcern.setText(info.getStatus()==1?getString(R.string.member_concern):getString(R.string.member_cancel_concern));
			}
		}
	}
	
	private class ConcernHandler extends RestHandler {
		protected ConcernHandler() {
			super(Concern.class, MemberDetailActivity.this);
		}
		@Override
		public void success(RestMessage restMessage) {
			Concern c=(Concern)restMessage.result;
			widgetHolder.ifConcern.setText(c.getIs_follow()?getString(R.string.member_cancel_concern):getString(R.string.member_concern));
			// Counts are computed from the fan total loaded at start, which is never changed here.
			// With status 1 and 10 fans, is_follow true shows 11 and a later false shows 10. With
			// status 2 and 10 fans, false shows 9 and true shows 10. Any other status leaves the
			// count as it is.
			if(info.getStatus()==1){
				widgetHolder.funsTView.setText(c.getIs_follow()?getString(R.string.mine_fans_num, info.getFans()+1):getString(R.string.mine_fans_num, info.getFans()));
			}else if(info.getStatus()==2){
				widgetHolder.funsTView.setText(c.getIs_follow()?getString(R.string.mine_fans_num, info.getFans()):getString(R.string.mine_fans_num, info.getFans()-1));
			}
		}
	}
}
