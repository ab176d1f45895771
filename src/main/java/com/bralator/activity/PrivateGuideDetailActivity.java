/*
 * Shows one private guide's profile page and lets the user order the guide or ask customer service
 * about it. onCreate sets the layout and title, then builds WidgetHolder, which registers the
 * response handler, looks up every view and sizes the images, and only then does getData send a
 * GET for the guide id taken from the launch bundle. When the response arrives,
 * GuideDetailHandler.success fills the views from the PrivateGuide result, builds the rows of tags
 * and the two cost lists, and wires the web-link and order buttons. The order button opens a
 * confirm dialog that is built once, whose buttons lead to the order screen or to a chat with
 * customer service.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.PrivateGuideCostAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.PrivateGuide;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.DateUtil;
import com.bralator.widget.LinearListView;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateGuideDetailActivity extends BaseActivity {

	/**
	 * Created in onCreate before getData runs, because the request needs the handler it holds and
	 * success writes into its views.
	 */
	private WidgetHolder widgetHolder;
	private RuntimeLogger logger = RuntimeLogger
			.getLog(PrivateGuideDetailActivity.class);
	/**
	 * Passed with the screen width to getRatableHeight to get the cover image's height.
	 */
	private final static float RATIO_COVER = 3.0f / 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_detail);
		initTitle();
		// Must come before getData, which reads widgetHolder.guideDetailHandler; swapping the two
		// lines would pass a null field dereference.
		widgetHolder = new WidgetHolder();
		getData();
	}

	private void initTitle() {
		TopBar topBar = new TopBar(this);
		topBar.showText(getResources().getString(R.string.private_guide));
	}

	private void getData() {
		Map<String, Object> urlVar = new HashMap<>();
		// The id comes from the bundle that launched this screen; if the key is absent,
		// Bundle.getInt yields 0.
		urlVar.put("id", getBundle().getInt("privateGuideId"));

		// The response is handed to guideDetailHandler, whose beforeSend, complete and success
		// callbacks drive the progress dialog and the filling of views.
		new RestTask("http://203.0.113.10/api.php/Guide/detail.json", widgetHolder.guideDetailHandler)
				.get(urlVar, null);
	}

	/**
	 * Holds the response handler, every view reference and the cached confirm dialog, so the
	 * handler can reach them after the response arrives.
	 */
	class WidgetHolder {
		GuideDetailHandler guideDetailHandler;
		RatableImageView rivCover;
		RatableImageView rivIcon;
		TextView tvNickname;
		ImageView ivGender;
		TextView tvAgeGroup;
		TextView tvConstellation;
		TextView tvReview;
		LinearLayout layoutAlbums;
		RatableImageView[] rivImages;
		RelativeLayout layoutCar;
		TextView tvMaxSeat;
		TextView tvCarType;
		TextView tvCarPrice;
		LinearLayout layoutPhoneAuth;
		LinearLayout layoutIdentityAuth;
		LinearLayout layoutCarAuth;

		TextView tvAddress;
		TextView tvLocalJob;

		LinearLayout layoutFeature;

		TextView tvLanguage;
		TextView tvHometown;
		TextView tvBrief;
		TextView tvScheduleTime;
		TextView tvServerTime;
		TextView tvMaxServerNum;
		TextView tvHasCar;
		TextView tvSuggestOrder;
		TextView tvConsult;

		LinearListView llvCost;
		LinearListView llvServer;

		TextView tvOrderTurn;

		LinearLayout layoutOrder;

		Dialog confirmDialog;

		public WidgetHolder() {
			guideDetailHandler = new GuideDetailHandler();
			// Registered by name with the activity's handler manager, under the same name given to
			// nothing else in this class.
			handlerManager.addHandler("guideDetailHandler", guideDetailHandler);
			// initView must run first, because initRIVHeight reads rivCover and rivImages.
			initView();
			initRIVHeight();
		}

		private void initView() {
			rivCover = (RatableImageView) findViewById(R.id.riv_cover);
			rivIcon = (RatableImageView) findViewById(R.id.riv_icon);
			tvNickname = (TextView) findViewById(R.id.tv_nickname);
			ivGender = (ImageView) findViewById(R.id.iv_gender);
			tvAgeGroup = (TextView) findViewById(R.id.tv_age_group);
			tvConstellation = (TextView) findViewById(R.id.tv_constellation);
			tvReview = (TextView) findViewById(R.id.tv_review);
			layoutAlbums = (LinearLayout) findViewById(R.id.layout_images);
			// The number of album slots is fixed by the layout's child count, and every child must
			// be a RatableImageView or the cast below throws ClassCastException.
			rivImages = new RatableImageView[layoutAlbums.getChildCount()];
			for (int i = 0; i < layoutAlbums.getChildCount(); i++) {
				rivImages[i] = (RatableImageView) layoutAlbums.getChildAt(i);
			}
			layoutCar = (RelativeLayout) findViewById(R.id.layout_car);
			tvMaxSeat = (TextView) findViewById(R.id.tv_max_seat);
			tvCarType = (TextView) findViewById(R.id.tv_car_type);
			tvCarPrice = (TextView) findViewById(R.id.tv_car_price);

			layoutPhoneAuth = (LinearLayout) findViewById(R.id.layout_phone_auth);
			layoutIdentityAuth = (LinearLayout) findViewById(R.id.layout_identity_auth);
			layoutCarAuth = (LinearLayout) findViewById(R.id.layout_has_car);

			tvAddress = (TextView) findViewById(R.id.tv_residence);
			tvLocalJob = (TextView) findViewById(R.id.tv_local_job);

			layoutFeature = (LinearLayout) findViewById(R.id.layout_personal_feature);

			tvLanguage = (TextView) findViewById(R.id.tv_language);
			tvHometown = (TextView) findViewById(R.id.tv_hometown);
			tvBrief = (TextView) findViewById(R.id.tv_brief);

			tvScheduleTime = (TextView) findViewById(R.id.tv_schedule_time);
			tvServerTime = (TextView) findViewById(R.id.tv_server_time);
			tvMaxServerNum = (TextView) findViewById(R.id.tv_max_server_num);
			tvHasCar = (TextView) findViewById(R.id.tv_has_car);
			tvSuggestOrder = (TextView) findViewById(R.id.tv_suggest_order_time);
			tvConsult = (TextView) findViewById(R.id.tv_consult_time);

			llvCost = (LinearListView) findViewById(R.id.llv_other_cost);
			llvServer = (LinearListView) findViewById(R.id.llv_contain_server);

			tvOrderTurn = (TextView) findViewById(R.id.tv_order_and_return);

			layoutOrder = (LinearLayout) findViewById(R.id.layout_order);
		}

		private void initRIVHeight() {
			int screenWidth = RatableImageView.getScreenWidth(PrivateGuideDetailActivity.this);
			// 封面图
			int coverHeight = RatableImageView.getRatableHeight(screenWidth,
					RATIO_COVER);
			// The cover spans the full screen width, with its height derived from RATIO_COVER.
			rivCover.setHeight(coverHeight);

			// 个人主页相册
			int imageHeight = (screenWidth - 2 * 5 * getResources().getDimensionPixelSize(R.dimen.space_2)) / 4;
			// Each album image gets the height (screenWidth - 10 * space_2) / 4; for example, a
			// 1080 px screen with an 8 px space_2 gives (1080 - 80) / 4 = 250 px.
			for (int i = 0; i < rivImages.length; i++) {
				rivImages[i].setHeight(imageHeight);
			}

		}

	}

	/**
	 * Declares PrivateGuide.class so the response is delivered as a PrivateGuide, which success
	 * casts restMessage.result to.
	 */
	private class GuideDetailHandler extends RestHandler {
		protected GuideDetailHandler() {
			super(PrivateGuide.class, PrivateGuideDetailActivity.this);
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
			logger.d("json====" + restMessage.json);

			// Declared final because the click listener below captures it to read the web URL.
			final PrivateGuide guide = (PrivateGuide) restMessage.result;

			widgetHolder.rivIcon.showImageMiddle(guide.getIcon());
			widgetHolder.tvNickname.setText(guide.getNickname());

			// showAlbums calls size() on the list, so the albums list must not be null.
			showAlbums(guide.getAlbums());

			// Only a sex value of 1 shows the male icon; any other value shows the female one.
			widgetHolder.ivGender
					.setImageResource(guide.getSex() == 1 ? R.drawable.gender_male
							: R.drawable.gender_female);
			widgetHolder.tvAgeGroup.setText(DateUtil.getAgeGroup(
					PrivateGuideDetailActivity.this, guide.getBirthday()));
			widgetHolder.tvConstellation.setText(guide.getConstellation());
			widgetHolder.tvReview.setText(getString(R.string.review_rate,
					guide.getReturnRate()));

			// A flag of 1 shows the badge, and any other value removes it from the layout with
			// GONE.
			widgetHolder.layoutPhoneAuth.setVisibility(guide.getHasPhone() == 1 ? View.VISIBLE
					: View.GONE);
			widgetHolder.layoutIdentityAuth
					.setVisibility(guide.getHasIdentity() == 1 ? View.VISIBLE
							: View.GONE);
			// The car badge, the has-car text and the car card are switched together, so they
			// never disagree; without a car, the seat, type and price texts are left untouched.
			if (guide.getHasCar() == 1) {
				widgetHolder.layoutCarAuth.setVisibility(View.VISIBLE);
				widgetHolder.tvHasCar.setText(R.string.whether_has_car_yes);
				widgetHolder.layoutCar.setVisibility(View.VISIBLE);
				widgetHolder.tvMaxSeat.setText(getString(R.string.server_num,
						guide.getPeoples()));
				widgetHolder.tvCarType.setText(getString(R.string.car_type,
						guide.getCarStyle()));
				widgetHolder.tvCarPrice.setText(getString(
						R.string.unit_rmb_yuan_day,
						CommonUtil.formatMoney(guide.getCar_price())));
			} else {
				widgetHolder.layoutCarAuth.setVisibility(View.GONE);
				widgetHolder.tvHasCar.setText(R.string.whether_has_car_no);
				widgetHolder.layoutCar.setVisibility(View.GONE);
			}

			widgetHolder.tvAddress.setText(guide.getAddress());
			widgetHolder.tvLocalJob.setText(guide.getJob());

			showFeature(guide.getCharacteristic());

			showLanguage(guide.getLang());
			widgetHolder.tvHometown.setText(guide.getHometown());

			widgetHolder.tvBrief.setText(guide.getIntroduce());
			widgetHolder.tvScheduleTime.setText(guide.getTripTime());
			widgetHolder.tvServerTime.setText(getString(
					R.string.server_time_value, guide.getServiceTime()));
			widgetHolder.tvMaxServerNum.setText(getString(
					R.string.max_server_num_value, guide.getPeoples()));
			widgetHolder.tvSuggestOrder.setText(guide.getOrderTime());
			widgetHolder.tvConsult.setText(guide.getConsultingTime());

			// The same adapter class renders both the other-costs list and the included-services
			// list.
			PrivateGuideCostAdapter costAdapter = new PrivateGuideCostAdapter(
					PrivateGuideDetailActivity.this, guide.getOtherCost());
			widgetHolder.llvCost.setAdapter(costAdapter);
			PrivateGuideCostAdapter serverAdapter = new PrivateGuideCostAdapter(
					PrivateGuideDetailActivity.this, guide.getService());
			widgetHolder.llvServer.setAdapter(serverAdapter);

			// Opens a web page titled with the private-guide string, using guide.getContext() as
			// the URL.
			widgetHolder.tvOrderTurn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("web_title",
							getString(R.string.private_guide));
					bundle.putString("web_url", guide.getContext());
					ActivityUtil.goWeb(PrivateGuideDetailActivity.this, bundle);
				}

			});

			// 订购
			widgetHolder.layoutOrder.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showConfirmDialog();
				}

			});

		}

		/**
		 * The dialog is created on the first tap and cached in widgetHolder.confirmDialog, and the
		 * isShowing check keeps repeated taps from showing it twice.
		 */
		private void showConfirmDialog() {
			if (widgetHolder.confirmDialog == null) {
				widgetHolder.confirmDialog = new AlertDialog.Builder(PrivateGuideDetailActivity.this)
						.setTitle(R.string.dialog_title)
						.setMessage(R.string.order_private_guide_msg)
						.setPositiveButton(R.string.order_private_guide_order,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Forwards this activity's own launch bundle, so the order
										// screen receives the same privateGuideId.
										ActivityUtil.goOrderPrivateGuide(
												PrivateGuideDetailActivity.this,
												getBundle());
									}
								})
						.setNegativeButton(R.string.order_private_guide_cancel,
								null)
						.setNeutralButton(
								R.string.order_private_guide_consult,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										chatWithCustomServer();
									}
								}).create();
			}
			if (!widgetHolder.confirmDialog.isShowing()) {
				widgetHolder.confirmDialog.show();
			}
		}

		/**
		 * 与客服聊天
		 */
		private void chatWithCustomServer() {
			// Opens the chat only when checkNotLogin returns false; chatType 4 and the
			// "customerService" target are passed as fixed values.
			if (!checkNotLogin()) {
				Bundle bundle = new Bundle();
				bundle.putInt("chatType", 4);
				bundle.putString("chat_to", "customerService");
				bundle.putString("chat_to_nickname",
						getString(R.string.custom_server));
				ActivityUtil.goChat(PrivateGuideDetailActivity.this, bundle);
			}

		}

		/**
		 * 显示相册
		 */
		private void showAlbums(List<String> albums) {
			// Loops over the fixed slots rather than the albums. With 4 slots and 2 albums, slots
			// 0 and 1 show images and slots 2 and 3 become INVISIBLE, keeping their space; albums
			// beyond the slot count are not shown.
			for (int i = 0; i < widgetHolder.rivImages.length; i++) {
				if (i < albums.size()) {
					widgetHolder.rivImages[i].setVisibility(View.VISIBLE);
					// Copied into a final local so each slot's listener opens its own image path.
					final String path = albums.get(i);
					widgetHolder.rivImages[i].showImageMiddle(path);
					widgetHolder.rivImages[i]
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putString("img_path", path);
									bundle.putInt("img_sign", 1);
									ActivityUtil.goPic(
											PrivateGuideDetailActivity.this,
											bundle);
								}
							});

				} else {
					widgetHolder.rivImages[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		/**
		 * 显示语言
		 */
		private void showLanguage(List<String> langList) {
			// Each language is followed by a space, so ["A", "B"] becomes "A B ", trailing space
			// included.
			StringBuilder sb = new StringBuilder();
			for (String string : langList) {
				sb.append(string + " ");
			}
			widgetHolder.tvLanguage.setText(sb.toString());
		}

		/**
		 * 显示个性标签
		 */
		private void showFeature(List<String> featureList) {

			// 拥有的宽度
			int layoutWidth = (int) ((double) RatableImageView
					.getScreenWidth(PrivateGuideDetailActivity.this) * 2 / 3);

			// Wraps tags greedily into horizontal rows no wider than two thirds of the screen
			// width. Each tag's width is estimated from its character count rather than measured.
			Resources res = getResources();
			// 每个字的宽度
			int charWidth = res
					.getDimensionPixelSize(R.dimen.default_font_size);
			// 宽度
			int currentWidth = 0;
			int paddingHorizontal = res.getDimensionPixelSize(R.dimen.space_2);
			int paddingVertical = res.getDimensionPixelSize(R.dimen.space_1);
			int margin = paddingHorizontal;

			LinearLayout rowLayout = new LinearLayout(
					PrivateGuideDetailActivity.this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A single LayoutParams instance is shared by every tag, giving each one the same
			// right and bottom margin.
			lp.setMargins(0, 0, margin, margin);
			for (int i = 0; i < featureList.size(); i++) {
				String feature = featureList.get(i);
				int wordWidth = getWordWidth(charWidth, feature,
						paddingHorizontal, margin);
				// 如果宽度超出，换行
				currentWidth += wordWidth;
				// Once the running width passes the limit, the current row is added and a new one
				// starts with this tag's width. For example, with a 720 px limit and tags of 300
				// px each, the third tag (900 > 720) starts row two at 300. If the first tag alone
				// exceeds the limit, an empty row is added before it.
				if (currentWidth > layoutWidth) {
					widgetHolder.layoutFeature.addView(rowLayout);
					rowLayout = new LinearLayout(
							PrivateGuideDetailActivity.this);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					currentWidth = wordWidth;
				}

				TextView tv = new TextView(PrivateGuideDetailActivity.this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setTextColor(res.getColor(R.color.white));
				tv.setText(featureList.get(i));
				tv.setBackgroundResource(R.color.tag_red);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(paddingHorizontal, paddingVertical,
						paddingHorizontal, paddingVertical);
				tv.setLayoutParams(lp);
				rowLayout.addView(tv);
			}
			// Adds the last row; with an empty list this adds one empty row.
			widgetHolder.layoutFeature.addView(rowLayout);

		}

		/**
		 * 获取个性标签宽度
		 */
		private int getWordWidth(int charWidth, String feature,
				int paddingHorizontal, int marginRight) {
			// For example, a 4-character tag with charWidth 28, padding 8 and margin 8 gives 4 *
			// 28 + 16 + 8 = 136 px.
			return feature.length() * charWidth + paddingHorizontal * 2
					+ marginRight;
		}

	}

}
