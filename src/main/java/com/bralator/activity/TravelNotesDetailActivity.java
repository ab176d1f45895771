/*
 * Loads one travel note by the id passed in its Bundle and shows its header, counters and body,
 * and lets the user post a posiNum assessment or a collection, open the comment list or open the
 * author's profile. Three RestTasks (detail fetch, assessment post, collection post) share one
 * TravelDetailHandler, and each request carries a Message whose what value says which it was: 0
 * assessment, 1 collection, 2 detail. On every successful reply the handler first sets the blue or
 * white icons from the reply's flags, then updates only the views that belong to that request.
 * onCreate must read the arguments and build the views before initData sends the first request,
 * since initData uses widgetHolder.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.TravelNotesDetailAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.TravelNotesDetailList;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.Map;

public class TravelNotesDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * One logger shared by all instances, used to trace the received travelId.
	 */
	private static RuntimeLogger logger = RuntimeLogger.getLog(TravelNotesDetailActivity.class);
	private WidgetHolder widgetHolder;
	private int travelId;
	/**
	 * Aspect ratio that the header images' height is derived from, together with the screen width,
	 * in WidgetHolder.
	 */
	private float ratio = 1.8518518f;
	private int height;
	/**
	 * Author user name taken from the detail reply and passed on when the head icon is tapped; it
	 * stays null until that reply arrives.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_notes_detail);
		this.initArgs();
		this.initView();
		this.initData(travelId);
	}
	
	private void initArgs() {
		Bundle bundle = getBundle();
		// Bundle.getInt returns 0 when the key is missing, so a Bundle without travelId requests
		// id 0.
		travelId = bundle.getInt("travelId");
		logger.d("travelId------------"+travelId);
	}
	
	private void initView() {
		new TopBar(this).showText(getString(R.string.travel_notes));
		View headView = inflater.inflate(R.layout.travel_notes_detail_headview, null);
		widgetHolder = new WidgetHolder(headView);
	}
	
	private void initData(Integer value) {
		String token = SharedPreferenceUtil.getToken();
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("id", value);
		urlVar.put("token",token);
		Message msg = new Message();
		// what 2 marks the detail load, which fills the whole header and all counters.
		msg.what = 2;
		widgetHolder.dataGetRt.get(urlVar, msg);
	}
	
	private void putData(int id,int sign) {
		String token = SharedPreferenceUtil.getToken();
		// Nothing is posted unless checkNotLogin returns false for the stored token.
		if(!this.checkNotLogin(token)){
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", id);
			urlVar.put("token",token);
			// sign 0 posts to the assessment task tagged what 0; any other sign posts to the
			// collection task tagged what 1.
			if(sign == 0) {
				Message posiMsg = new Message();
				posiMsg.what = 0;
				widgetHolder.posiPostRt.post(urlVar, posiMsg);
			}else {
				Message storeMsg = new Message();
				storeMsg.what = 1;
				widgetHolder.savePostRt.post(urlVar, storeMsg);
			}
		}
	}
	
	/**
	 * Each flag value 1 shows the blue icon and hides the white one, 2 does the reverse, and any
	 * other value leaves both icons as they were.
	 */
	private void whiteOrBlue(int isLike,int isCollect,int is_collect){
		if (isLike == 1) {
			widgetHolder.posiImg_blue.setVisibility(View.VISIBLE);
			widgetHolder.posiImg_white.setVisibility(View.INVISIBLE);
		}
		if (isLike == 2) {
			widgetHolder.posiImg_blue.setVisibility(View.INVISIBLE);
			widgetHolder.posiImg_white.setVisibility(View.VISIBLE);
		}
		if(isCollect == 1) {
			widgetHolder.storeImg_blue.setVisibility(View.VISIBLE);
			widgetHolder.storeImg_white.setVisibility(View.INVISIBLE);
		}
		if(isCollect == 2) {
			widgetHolder.storeImg_blue.setVisibility(View.INVISIBLE);
			widgetHolder.storeImg_white.setVisibility(View.VISIBLE);
		}
		// is_collect is checked after isCollect, so it decides the store icon whenever it is 1 or
		// 2. For example, isCollect 1 with is_collect 2 ends with the white store icon showing.
		if(is_collect == 1) {
			widgetHolder.storeImg_blue.setVisibility(View.VISIBLE);
			widgetHolder.storeImg_white.setVisibility(View.INVISIBLE);
		}
		if(is_collect == 2) {
			widgetHolder.storeImg_blue.setVisibility(View.INVISIBLE);
			widgetHolder.storeImg_white.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.travel_detial_posi_space:
			putData(travelId, 0);
			break;
		case R.id.travel_detial_store_space:
			putData(travelId, 1);
			break;
		case R.id.travel_detial_command_space:
			// comment_sign 0 goes with the travelId in the Bundle for the comment list.
			Bundle cmtBundle = new Bundle();
			cmtBundle.putInt("travelId", travelId);
			cmtBundle.putInt("comment_sign", 0);
			ActivityUtil.goCommentList(this, cmtBundle);
			break;
		case R.id.travel_detail_head_icon:
			Bundle name = new Bundle();
			name.putString("user_name", account);
			ActivityUtil.goMemberDetail(TravelNotesDetailActivity.this, name);
			break;
		default:
			break;
		}
	}
	
	private class WidgetHolder {
		/**
		 * All three tasks report to this one handler, which tells them apart by the Message's what
		 * value.
		 */
		TravelDetailHandler travelDetailHandler;
		RestTask dataGetRt;
		RestTask posiPostRt;
		RestTask savePostRt;
		TextView posiNumTView,storeNumTView,comNumTView;
		ImageView posiImg_white,posiImg_blue,storeImg_white,storeImg_blue;
		ListView travelDetailLView;
		TravelNotesDetailAdapter travelNotesDetailAdapter;
		RatableImageView headImg,headShadow;
		TextView title;
		RatableImageView headIcon;
		TextView nickName,date;
		RelativeLayout posiLin,storeLin,cmtLin;

		public WidgetHolder(View view) {
			travelDetailHandler = new TravelDetailHandler();
			// Registered under the name travelDetailHandler with the activity's handlerManager.
			handlerManager.addHandler("travelDetailHandler", travelDetailHandler);
			dataGetRt = new RestTask("http://203.0.113.10/api.php/Note/detail.json",
					travelDetailHandler);
			posiPostRt = new RestTask("http://203.0.113.10/api.php/Note/saveAssess.json",
					travelDetailHandler);
			savePostRt = new RestTask("http://203.0.113.10/api.php/Note/saveCollection.json",
					travelDetailHandler);
			posiNumTView = (TextView)findViewById(R.id.travel_detial_bottom_posi_text);
			storeNumTView = (TextView)findViewById(R.id.travel_detial_bottom_store_text);
			comNumTView = (TextView)findViewById(R.id.travel_detial_bottom_command_text);
			posiImg_white = (ImageView)findViewById(R.id.posi_white);
			posiImg_blue = (ImageView)findViewById(R.id.posi_blue);
			storeImg_white = (ImageView)findViewById(R.id.store_white);
			storeImg_blue = (ImageView)findViewById(R.id.store_blue);
			travelDetailLView = (ListView)findViewById(R.id.travel_notes_detail_listview);
			// The header is added before setAdapter, which older Android versions require.
			travelDetailLView.addHeaderView(view);
			travelNotesDetailAdapter = new TravelNotesDetailAdapter(
					TravelNotesDetailActivity.this);
			travelDetailLView.setAdapter(travelNotesDetailAdapter);
			headImg = (RatableImageView)view.findViewById(R.id.travel_detail_head_img);
			headShadow = (RatableImageView)view.findViewById(R.id.travel_detail_head_shadow);
			// Both header images get the same height, computed once from the screen width and
			// ratio, so the shadow covers the image exactly.
			height = RatableImageView.getRatableHeight(RatableImageView.getScreenWidth(TravelNotesDetailActivity.this), ratio);
			headImg.setHeight(height);
			headShadow.setHeight(height);
			title = (TextView)view.findViewById(R.id.travel_detail_title);
			headIcon = (RatableImageView)view.findViewById(R.id.travel_detail_head_icon);
			headIcon.setOnClickListener(TravelNotesDetailActivity.this);
			nickName = (TextView)view.findViewById(R.id.travel_detail_head_nickname);
			date = (TextView)view.findViewById(R.id.travel_detail_head_date);
			posiLin = (RelativeLayout)findViewById(R.id.travel_detial_posi_space);
			storeLin = (RelativeLayout)findViewById(R.id.travel_detial_store_space);
			cmtLin = (RelativeLayout) findViewById(R.id.travel_detial_command_space);
			cmtLin.setOnClickListener(TravelNotesDetailActivity.this);
			storeLin.setOnClickListener(TravelNotesDetailActivity.this);
			posiLin.setOnClickListener(TravelNotesDetailActivity.this);
		}
	}
	
	private class TravelDetailHandler extends RestHandler {

		public TravelDetailHandler() {
			super(TravelNotesDetailList.class,TravelNotesDetailActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			// Both posts call showProgressDialog(true) and the detail load calls it with false;
			// other what values make no call.
			switch (msg.what) {
			case 0:
				showProgressDialog(true);
				break;
			case 1:
				showProgressDialog(true);
				break;
			case 2:
				showProgressDialog(false);
				break;
			}
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			TravelNotesDetailList tndl = (TravelNotesDetailList) restMessage.result;
			Message msg = restMessage.msg;
			if(tndl != null){
				// Runs for every reply kind, so after a post the icons follow the flags the server
				// returns.
				whiteOrBlue(tndl.getIslike(),tndl.getIscollect(),tndl.getIs_collection());
				switch (msg.what) {
				case 0:
					// For a post reply, getCnt supplies the new total for the counter that was
					// tapped.
					widgetHolder.posiNumTView.setText(getString(R.string.travel_notes_bottom_posi,tndl.getCnt()));
					break;
				case 1:
					widgetHolder.storeNumTView.setText(getString(R.string.travel_notes_bottom_save,tndl.getCnt()));
					break;
				case 2:
					widgetHolder.headImg.showImage(tndl.getUri());
					widgetHolder.title.setText(tndl.getTitle());
					widgetHolder.headIcon.showImage(tndl.getIcon());
					widgetHolder.nickName.setText(tndl.getNickname());
					widgetHolder.date.setText(tndl.getDateTime());
					widgetHolder.posiNumTView.setText(getString(R.string.travel_notes_bottom_posi,tndl.getPosiNum()));
					widgetHolder.storeNumTView.setText(getString(R.string.travel_notes_bottom_save,tndl.getCollectNum()));
					widgetHolder.comNumTView.setText(getString(R.string.travel_notes_bottom_command,tndl.getCommentNum()));
					widgetHolder.travelNotesDetailAdapter.addNotes(tndl.getInfoList());
					// Stored only from the detail reply; posts do not change it.
					account = tndl.getUsername();
					break;
				}
			}
		}

	}
}
