/*
 * Shows a detail screen for a guide product and lets the user open its web page, comments, images
 * or an order screen. onCreate builds the title bar, creates and registers the REST handler and
 * binds all views once; each onResume then issues a GET with the stored token. MiniGuideHandler
 * wraps the request in a progress dialog and, on success, stores the parsed result in the shared
 * miniGuide field and asks WidgetHolder to render it. WidgetHolder reads that same field in its
 * click callbacks, so taps before the first response are ignored or guarded.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.Comment;
import com.bralator.dto.MiniGuide;
import com.bralator.dto.OtherGoods;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.AutoFlipper;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniGuideActivity extends BaseActivity {

	/**
	 * Views are bound only when init() runs from onCreate; until then every field here is null.
	 */
	private WidgetHolder widgetHolder = new WidgetHolder();
	
	/**
	 * Stays null until the first successful response; each later response replaces it.
	 */
	private MiniGuide miniGuide;
	
	/**
	 * Built in init() and registered with handlerManager by name; getData passes it to the
	 * request, so init() must have run first.
	 */
	private MiniGuideHandler miniGuideHandler ;
	
	private RuntimeLogger logger = RuntimeLogger.getLog(MiniGuideActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_guide);

		initTitle();

		// onCreate always precedes onResume, so the handler and views exist before getData first
		// runs.
		init();
		
		UMStatisticUtil.onEvent(this, "DonkeyGuide", "驴导游详细页面");

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from an order or comment screen fetches and renders
		// fresh data.
		getData();
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the flipping while paused; switchImage() in showData starts it again after the
		// next load.
		widgetHolder.autoFlipper.cancle();

	}

	private void initTitle() {
		TopBar topBar = new TopBar(this);
		topBar.showText(getString(R.string.mini_guide_title));

	}

	private void init() {

		miniGuideHandler = new MiniGuideHandler();

		handlerManager.addHandler("miniGuideHandler", miniGuideHandler);

		widgetHolder.init();

	}

	private void getData() {

		// Without a login the screen closes, and the return keeps the request from being sent with
		// no token.
		if (!isLogin()) {
			Toast.makeText(this, R.string.not_login, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		String token = SharedPreferenceUtil.getToken();

		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("token", token);

		RestTask restTask = new RestTask("http://203.0.113.10/api.php/Weidao/detail.json",
				miniGuideHandler);
		restTask.get(urlVar, null);

	}

	private class MiniGuideHandler extends RestHandler {

		protected MiniGuideHandler() {
			// MiniGuide.class matches the type that success() casts restMessage.result to.
			super(MiniGuide.class, MiniGuideActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			
			logger.d("json===" + restMessage.json);
			// Overwrites any earlier result, so click handlers always see the latest detail.
			miniGuide = (MiniGuide) restMessage.result;

			widgetHolder.showData();

		}
	}

	private class WidgetHolder implements View.OnClickListener, AutoFlipper.FlipperCallBack {

		AutoFlipper autoFlipper ;
		TextView tvName ;
		TextView tvSalesNum ;
		TextView tvAvailableTime ;
		TextView tvOrderTime ;
		TextView tvPrice ;
		
		LinearLayout layoutBrief;
		LinearLayout layoutExperience;
		TextView tvExperience ;
		TextView tvBriefContent;
		
		LinearLayout layoutComment;
		TextView tvCommentNum;
		TextView tvCommentNickname;
		TextView tvCommentContent;
        		
		TextView tvBuyNow;
		
		/**
		 * Four fixed slots in grid order top-left, top-right, bottom-left, bottom-right; list
		 * entry i fills slot i.
		 */
		View[] otherGoodsViewArray = new View[4];

		private void init() {
			autoFlipper = (AutoFlipper) findViewById(R.id.auto_flipper);
			tvName = (TextView) findViewById(R.id.tv_name);
			tvSalesNum = (TextView) findViewById(R.id.tv_sales_num);
			tvAvailableTime = (TextView) findViewById(R.id.tv_available_time);
			tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
			tvPrice = (TextView) findViewById(R.id.tv_price);
			layoutBrief = (LinearLayout) findViewById(R.id.layout_brief);
			layoutExperience = (LinearLayout) findViewById(R.id.layout_experience);
			tvExperience = (TextView) findViewById(R.id.tv_experience);
			tvBriefContent = (TextView) findViewById(R.id.tv_brief_content);
			layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
			tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
			tvCommentNickname = (TextView) findViewById(R.id.tv_comment_nickname);
			tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
			tvBuyNow  = (TextView) findViewById(R.id.tv_buy_now);			
			otherGoodsViewArray[0] = findViewById(R.id.layout_other_top_left);
			otherGoodsViewArray[1] = findViewById(R.id.layout_other_top_right);
			otherGoodsViewArray[2] = findViewById(R.id.layout_other_bottom_left);
			otherGoodsViewArray[3] = findViewById(R.id.layout_other_bottom_right);
			
			
			// 1.7777778 is 16 divided by 9.
			autoFlipper.setImageRatio(1.7777778f);
			autoFlipper.setFlipperCallBack(this);
						
			layoutBrief.setOnClickListener(this);
			tvExperience.setOnClickListener(this);
			layoutComment.setOnClickListener(this);
			tvBuyNow.setOnClickListener(this);
			
			// All four slots send their taps to onClick.
			for(View view : otherGoodsViewArray) {
				view.setOnClickListener(this);
			}
			
		}
		
		private void showData() {
			
			// Leaves every view unchanged when the response carried no result.
			if(miniGuide != null) {
				
				autoFlipper.initData(miniGuide.getAlbums());
				
				tvName.setText(miniGuide.getName());
				tvSalesNum.setText(getString(R.string.month_sales, miniGuide.getSales()));	
				tvAvailableTime.setText(getString(R.string.available_time, miniGuide.getAvaiableTime()));
				tvOrderTime.setText(getString(R.string.mini_guide_order_time, miniGuide.getOrdertime()));
				
				tvPrice.setText(getString(R.string.unit_rmb_yuan_day,CommonUtil.formatMoney(miniGuide.getPrice())));
				
				tvBriefContent.setText(Html.fromHtml(miniGuide.getIntroduce()));
				
				//判断是否登录
				if(SharedPreferenceUtil.getToken() == null || miniGuide.getStatus() == 0) {
					layoutExperience.setVisibility(View.VISIBLE);
					tvBuyNow.setText(R.string.expericence_now);					
				}else{
					layoutExperience.setVisibility(View.GONE);
					tvBuyNow.setText(R.string.buy_now);
				}
				
				tvCommentNum.setText(getString(R.string.comment_num, miniGuide.getCommentNum()));
				List<Comment> commentList = miniGuide.getSingleComment();
				// Shows only the first comment; with an empty or null list the comment views keep
				// their earlier text.
				if(commentList != null && commentList.size() > 0){
					Comment comment = commentList.get(0); 
					tvCommentNickname.setText(getString(R.string.comment_user, comment.getNickname()));
					tvCommentContent.setText(comment.getContext());
				}				
				
				showOtherGoods(otherGoodsViewArray, miniGuide.getOtherGoods());			
									
				autoFlipper.switchImage();
			}
			
		}
		
		private void showOtherGoods(View[] viewArray,List<OtherGoods> otherGoodsList) {
			
			// An entry with a null name is skipped and its slot keeps whatever it showed before.
			for(int i = 0; i < otherGoodsList.size(); i++) {
				
				OtherGoods otherGoods = otherGoodsList.get(i);
				
				if(otherGoods.getName() != null){
					RatableImageView rivIcon = (RatableImageView) viewArray[i].findViewById(R.id.other_goods_image);
					TextView tvName = (TextView) viewArray[i].findViewById(R.id.other_goods_name);
					TextView tvPrice = (TextView) viewArray[i].findViewById(R.id.other_goods_price);
					
					rivIcon.showImage(otherGoods.getUri());
					tvName.setText(otherGoods.getName());
					// The int cast drops any fraction, so a price of 99.9 is shown as 99.
					int price = (int) otherGoods.getPrice();
					tvPrice.setText(getString(R.string.other_goods_price, price));
				}
				
			}
			
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch(v.getId()) {			
			case R.id.layout_brief:
				// Ignores the tap until data has loaded.
				if(miniGuide == null) break;
				bundle.putString("web_url", miniGuide.getContext());
				bundle.putString("web_title", miniGuide.getName());
				ActivityUtil.goWeb(MiniGuideActivity.this, bundle);
				break;
			case R.id.tv_experience:
				// Goes on only when checkNotLogin() returns false, and always orders with
				// orderType 2.
				if(!checkNotLogin()){
					bundle.putInt("orderType", 2);
				    ActivityUtil.goMiniGuideOrder(MiniGuideActivity.this, bundle);
				}
				break;
			case R.id.layout_comment:
				// Opens the comment list with sign 4 even before the detail has loaded.
				bundle.putInt("comment_sign", 4);
                ActivityUtil.goCommentList(MiniGuideActivity.this, bundle);                          
				break;
			case R.id.tv_buy_now:
				if(miniGuide != null && !checkNotLogin()){
					
					// A nonzero status orders with type 1 and status 0 with type 2; for example,
					// status 3 gives 1.
					bundle.putInt("orderType", miniGuide.getStatus() != 0 ? 1 : 2);
					
					ActivityUtil.goMiniGuideOrder(MiniGuideActivity.this, bundle);
				}
				break;

			}
			
		}

		@Override
		public void onFlipperClicked(int index) {
			
			Bundle bundle = new Bundle();
			// Sends the whole album list with the tapped index, so the image viewer opens at the
			// picture the user touched.
			bundle.putStringArrayList("img_path", miniGuide.getAlbums());
			bundle.putInt("img_sign", 1);
			bundle.putInt("img_index", index);
			ActivityUtil.goImages(MiniGuideActivity.this, bundle);
			
		}
	}

}
