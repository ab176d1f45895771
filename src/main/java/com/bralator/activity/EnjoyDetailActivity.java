/*
 * Shows one "enjoy" place fetched by id from a REST service, and lets the user rate it, mark it as
 * visited, collect it, share it and open related screens. onCreate sets the layout, reads the id
 * and sizes, builds the holder (which looks up every view and registers the handlers), then sends
 * the detail request. EnjoyGetHandler fills the views from the returned Enjoy, stores it in the
 * holder for the click and save handlers, starts the image flipper and activates location updates.
 * Button clicks post rating, visited or collection requests whose responses update the counts, the
 * rating bar and the enabled states in EnjoySaveHandler and EnjoyCollectHandler.
 */
package com.bralator.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.LatLng;
import com.bralator.R;
import com.bralator.activity.adapter.DetailCommentAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Enjoy;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.map.LocationService;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMPlatformUtil;
import com.bralator.widget.AutoFlipper;
import com.bralator.widget.GoogleStaticMapView;
import com.bralator.widget.LinearListView;
import com.bralator.widget.RatableImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnjoyDetailActivity extends BaseActivity implements
		LocationSource.OnLocationChangedListener, View.OnClickListener,
		AutoFlipper.FlipperCallBack {

	private final RuntimeLogger logger = RuntimeLogger
			.getLog(EnjoyDetailActivity.class);
	/**
	 * The two assess codes are sent as the good_or_bad request value and also used as
	 * Message.what, so EnjoySaveHandler can switch on the same number it posted.
	 */
	private final int ASSESS_GOOD_CODE = 1, ASSESS_BAD_CODE = 2,
			GONE_CODE = 3, COLLECTION_CODE = 4;
	/**
	 * id comes from the launching bundle; screenWidth and height size the static map image in
	 * onLocationChanged.
	 */
	private int id, screenWidth, height;

	private TopBar topBar;
	private EnjoyDetailHolder holder;
	/**
	 * Set from the is_good and is_bad flags of the loaded Enjoy; EnjoySaveHandler adds one to the
	 * evaluate count only when this is false.
	 */
	private boolean ifEvalute = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enjoy_detail);

		// initArgs and initView must follow setContentView, because the holder's field
		// initializers call findViewById; getEnjoyDetail needs the holder to exist.
		initArgs();
		initView();
		getEnjoyDetail();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flipping stops while paused; onResume restarts it only if images were already loaded,
		// and the first start happens in EnjoyGetHandler.success.
		holder.autoFlipper.cancle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<String> albums = holder.autoFlipper.getData();
		if (albums != null && !albums.isEmpty()) {
			holder.autoFlipper.switchImage();
		}
	}

	@Override
	protected void onDestroy() {
		// Location updates are activated only after the detail has loaded, and are released here.
		holder.location.deactivate();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		int vid = v.getId();
		switch (vid) {
		case R.id.detail_went:
			// The went image is enabled only when the loaded is_gone flag is 1, and is disabled
			// after a successful visit post, so the request is sent at most once per successful
			// post.
			if (holder.wentImage.isEnabled())
				getEnjoyGone();
			break;
		case R.id.detail_consult:
			// Chat opens only when checkNotLogin() returns false.
			if (!checkNotLogin()) {
				Bundle cb = new Bundle();
				cb.putInt("chatType", 3);
				cb.putString("chat_to", "lvgonggong");
				cb.putString("chat_to_nickname", getString(R.string.lvgg_custom));
				ActivityUtil.goChat(this, cb);
			}
			break;
		// The checkbox has already toggled itself locally; EnjoyCollectHandler then sets it from
		// the server's is_collection value.
		case R.id.detail_collect:
			getEnjoyCollection();
			break;
		case R.id.detail_way_card:
			// The way card is opened only when the Korean address text is non-empty.
			CharSequence cs = holder.addressKorea.getText();
			if (!TextUtils.isEmpty(cs)) {
				Bundle wcb = new Bundle();
				wcb.putString("address", cs.toString());
				ActivityUtil.goEnjoyWayCard(this, wcb);
			}
			break;
		case R.id.detail_poi_good:
			if (holder.good.isEnabled())
				getEnjoyAssess(ASSESS_GOOD_CODE);
			break;
		case R.id.detail_poi_bad:
			if (holder.bad.isEnabled())
				getEnjoyAssess(ASSESS_BAD_CODE);
			break;
		case R.id.detail_memo_more:
			Bundle wb = new Bundle();
			// The web screen receives the current title bar text and the Enjoy's context value as
			// its URL; this needs the detail to have loaded, since holder.enjoy is null before
			// that.
			String text = topBar.text.getText().toString();
			wb.putString("web_title", text);
			wb.putString("web_url", holder.enjoy.getContext());
			ActivityUtil.goWeb(this, wb);
			break;
		case R.id.detail_comment_more:
			Bundle cb = new Bundle();
			cb.putInt("enjoyId", holder.enjoy.getId());
			cb.putInt("comment_sign", 2);
			ActivityUtil.goCommentList(this, cb);
			break;
		case R.id.title_share:
			String title = (String) topBar.text.getText();
			String value = (String) holder.memo.getText();
			UMPlatformUtil umpu = new UMPlatformUtil(this);
			umpu.share(title, value, holder.enjoy.getUriList().get(0),
					holder.enjoy.getShare_url());
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null location is ignored, so the map stays in its previous visibility.
		if (location == null)
			return;
		LatLng latLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		holder.map.setVisibility(View.VISIBLE);
		holder.map.setLocation(latLng);
		// The image is sized with the screen width and the height that initArgs derived from it
		// with a 1.5 ratio.
		holder.map.showImage(screenWidth, height);
	}

	private void initView() {

		topBar = new TopBar(this).showShare("");
		topBar.shareBtn.setOnClickListener(this);
		holder = new EnjoyDetailHolder();
	}

	private void initArgs() {

		id = getBundle().getInt("enjoyId");
		logger.d("initArgs.id=" + id);
		screenWidth = RatableImageView.getScreenWidth(this);
		// height is computed once here and reused for every location update.
		height = RatableImageView.getRatableHeight(screenWidth, 1.5f);
	}

	/**
	 * The token is added only when one is stored, so the detail can be fetched without logging in;
	 * the response goes to getHandler, because null is passed as the message.
	 */
	private void getEnjoyDetail() {

		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("id", id);
		String token = SharedPreferenceUtil.getToken();
		if (!TextUtils.isEmpty(token))
			urlVar.put("token", token);
		holder.detailRest.get(urlVar, null);
	}

	/**
	 * goodOrBad is both the request parameter and the message code, so the save handler knows
	 * which count the returned number belongs to.
	 */
	private void getEnjoyAssess(int goodOrBad) {

		if (!checkNotLogin()) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", id);
			urlVar.put("token", SharedPreferenceUtil.getToken());
			urlVar.put("good_or_bad", goodOrBad);
			holder.assessRest.post(urlVar,
					holder.saveHandler.obtainMessage(goodOrBad));
		}
	}

	private void getEnjoyGone() {

		if (!checkNotLogin()) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", id);
			urlVar.put("token", SharedPreferenceUtil.getToken());
			holder.goneRest.post(urlVar,
					holder.saveHandler.obtainMessage(GONE_CODE));
		}
	}

	private void getEnjoyCollection() {

		if (!checkNotLogin()) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", id);
			urlVar.put("token", SharedPreferenceUtil.getToken());
			// No message is passed, unlike the assess and gone posts; the response goes to
			// collectHandler through the RestTask built with it.
			holder.collectionRest.post(urlVar, null);
		}
	}

	@Override
	public void onFlipperClicked(int index) {

		// The image screen gets the full URI list and the tapped index, so it can open on the same
		// image the flipper showed.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("img_path", holder.enjoy.getUriList());
		bundle.putInt("img_sign", 1);
		bundle.putInt("img_index", index);
		ActivityUtil.goImages(this, bundle);
	}

	/**
	 * The base class for this screen's REST handlers: it binds each one to this activity and shows
	 * a progress dialog before a request and dismisses it on completion; subclasses override
	 * beforeSend to pass true instead.
	 */
	private abstract class EnjoyDetailHandler extends RestHandler {

		public <T extends Serializable> EnjoyDetailHandler(Class<T> klass) {
			super(klass, EnjoyDetailActivity.this);
		}

		public <T extends Serializable> EnjoyDetailHandler(Class<T> klass,
				String key) {
			super(klass, key, EnjoyDetailActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
	}

	private final class EnjoyGetHandler extends EnjoyDetailHandler {

		private int rivHeight;

		protected EnjoyGetHandler() {
			super(Enjoy.class);
			int rwidth = RatableImageView
					.getScreenWidth(EnjoyDetailActivity.this);
			// The height uses the screen width less two space_10 margins and the same 1.8518518
			// ratio the flipper uses.
			rivHeight = RatableImageView.getRatableHeight(
					rwidth - getResources().getDimensionPixelSize(R.dimen.space_10) * 2, 1.8518518f);
		}

		@Override
		public void success(RestMessage restMessage) {
			Enjoy enjoy = (Enjoy) restMessage.result;
			// A null result leaves the screen blank and skips activating location.
			if (enjoy != null) {
				holder.autoFlipper.initData(enjoy.getUriList());
				holder.chinaName.setText(enjoy.getName());
				holder.koreaName.setText(enjoy.getKoreaName());
				holder.wentNum.setText(getString(R.string.label_went_count,
						enjoy.getGoneNum()));
				holder.assessCount.setText(getString(
						R.string.label_goods_assess_count, enjoy.getEvaluate()));
				holder.goodNum.setText(getString(R.string.label_goods_good,
						enjoy.getPosiNum()));
				holder.badNum.setText(getString(R.string.label_goods_bad,
						enjoy.getNegaNum()));
				// Rating bar example: 3 good and 1 bad give 3 * 100 / 4 = 75.
				holder.getProgress(enjoy.getPosiNum(), enjoy.getNegaNum());
				holder.memo.setText(enjoy.getMemo());
				holder.latLng = new LatLng(enjoy.getLat(), enjoy.getLng());
				holder.addressChina.setText(enjoy.getAddress());
				holder.addressKorea.setText(enjoy.getKoreaAddress());
				holder.tel.setText(enjoy.getTel());
				holder.opentime.setText(enjoy.getOpenTime());
				holder.busLine.setText(enjoy.getRoute());
				holder.commentNum.setText(getString(
						R.string.label_goods_comment_title,
						enjoy.getCommentCount()));
				holder.commentAdapter = new DetailCommentAdapter(
						EnjoyDetailActivity.this, enjoy.getCommentList());
				holder.commentList.setAdapter(holder.commentAdapter);

				topBar.text.setText(enjoy.getName());
				// Each flag counts as set only when it equals 1; any other value is treated as
				// unset.
				boolean isGone = enjoy.getIs_gone() == 1;
				boolean isGood = enjoy.getIs_good() == 1;
				boolean isBad = enjoy.getIs_bad() == 1;
				// True unless both is_good and is_bad are 1; for example, with is_good 1 and
				// is_bad 0 it is true.
				ifEvalute = !isBad || !isGood;
				holder.wentImage.setEnabled(isGone);
				// The row is clickable and the image enabled only when is_gone is 1; onClick also
				// checks the image before posting.
				holder.went.setClickable(isGone);
				holder.collect.setChecked(enjoy.getIs_collection() == 1);
				holder.good.setEnabled(isGood);
				holder.bad.setEnabled(isBad);
				holder.map.addMarker("blue", "", holder.latLng);
				// holder.enjoy is set only here, and onClick and EnjoySaveHandler read it, so
				// those paths depend on this response having arrived.
				holder.enjoy = enjoy;
				holder.autoFlipper.switchImage();
				holder.location.activate(EnjoyDetailActivity.this);
			}
		}

	}

	private final class EnjoyCollectHandler extends EnjoyDetailHandler {

		public EnjoyCollectHandler() {
			super(Integer.class, "is_collection");
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(true);
		}

		@Override
		public void success(RestMessage restMessage) {
			Integer result = (Integer) restMessage.result;
			// The server's is_collection value overrides whatever state the checkbox toggled to
			// when clicked.
			holder.collect.setChecked(result == 1);
		}

	}

	private final class EnjoySaveHandler extends EnjoyDetailHandler {

		public EnjoySaveHandler() {
			super(String.class);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(true);
		}

		@Override
		public void success(RestMessage restMessage) {
			// sum is the total rating count after this post; the other side's count is derived as
			// sum minus the returned count.
			int sum;
			if (ifEvalute)
				sum = holder.enjoy.getEvaluate();
			else
				sum = holder.enjoy.getEvaluate() + 1;
			String result = (String) restMessage.result;
			int goodNum, badNum, goodN, badN;
			Message msg = restMessage.msg;
			switch (msg.what) {
			case ASSESS_GOOD_CODE:
				// The response body is parsed as a decimal integer. Example: evaluate 10,
				// ifEvalute false, result "7" gives sum 11 and badN 4, so the bar shows 7 * 100 /
				// 11 = 63.
				goodNum = Integer.valueOf(result);
				badN = sum - goodNum;
				// After rating good, only bad stays enabled, so the user can switch but not repeat
				// the same rating.
				holder.good.setEnabled(false);
				holder.bad.setEnabled(true);
				holder.goodNum.setText(getString(R.string.label_goods_good,
						goodNum));
				holder.badNum.setText(getString(R.string.label_goods_bad, badN));
				holder.getProgress(goodNum, badN);
				break;
			case ASSESS_BAD_CODE:
				badNum = Integer.valueOf(result);
				goodN = sum - badNum;
				holder.good.setEnabled(true);
				holder.bad.setEnabled(false);
				holder.goodNum.setText(getString(R.string.label_goods_good,
						goodN));
				holder.badNum.setText(getString(R.string.label_goods_bad,
						badNum));
				holder.getProgress(goodN, badNum);
				break;
			case GONE_CODE:
				// A successful visit disables both the image and the row, and the returned number
				// replaces the went count.
				holder.wentImage.setEnabled(false);
				holder.wentNum.setText(getString(R.string.label_went_count,
						Integer.valueOf(result)));
				holder.went.setClickable(false);
				break;
			case COLLECTION_CODE:
				holder.collect.setChecked(!"1".equals(result));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds every view and request object for the screen; its field initializers call
	 * findViewById, so it may only be created after setContentView.
	 */
	private final class EnjoyDetailHolder {

		/**
		 * Both the assess and gone tasks share saveHandler, which tells them apart by
		 * Message.what.
		 */
		final EnjoyGetHandler getHandler = new EnjoyGetHandler();
		final EnjoySaveHandler saveHandler = new EnjoySaveHandler();
		final EnjoyCollectHandler collectHandler = new EnjoyCollectHandler();
		final RestTask detailRest = new RestTask(
				"http://203.0.113.10/api.php/Enjoy/newDetail.json", getHandler);
		final RestTask assessRest = new RestTask(
				"http://203.0.113.10/api.php/Enjoy/saveAssess.json", saveHandler);
		final RestTask goneRest = new RestTask(
				"http://203.0.113.10/api.php/Enjoy/saveGone.json", saveHandler);
		final RestTask collectionRest = new RestTask(
				"http://203.0.113.10/api.php/Enjoy/saveCollection.json",
				collectHandler);
		final LocationService location = new LocationService(
				EnjoyDetailActivity.this);

		ScrollView scrollView = (ScrollView) findViewById(R.id.detail_scroll);

		AutoFlipper autoFlipper = (AutoFlipper) findViewById(R.id.auto_flipper);
		TextView chinaName = (TextView) findViewById(R.id.detail_china_name);
		TextView koreaName = (TextView) findViewById(R.id.detail_korea_name);
		LinearLayout went = (LinearLayout) findViewById(R.id.detail_went);
		ImageView wentImage = (ImageView) findViewById(R.id.detail_went_image);
		TextView wentNum = (TextView) findViewById(R.id.detail_went_num);
		TextView consult = (TextView) findViewById(R.id.detail_consult);
		CheckBox collect = (CheckBox) findViewById(R.id.detail_collect);
		TextView wayCard = (TextView) findViewById(R.id.detail_way_card);
		TextView assessCount = (TextView) findViewById(R.id.detail_assess_count);
		ImageView good = (ImageView) findViewById(R.id.detail_poi_good);
		ProgressBar rating = (ProgressBar) findViewById(R.id.detail_poi_rating);
		ImageView bad = (ImageView) findViewById(R.id.detail_poi_bad);
		TextView goodNum = (TextView) findViewById(R.id.detail_poi_good_num);
		TextView badNum = (TextView) findViewById(R.id.detail_poi_bad_num);
		TextView memo = (TextView) findViewById(R.id.detail_memo);
		TextView memoMore = (TextView) findViewById(R.id.detail_memo_more);
		GoogleStaticMapView map = (GoogleStaticMapView) findViewById(R.id.detail_map);
		TextView addressChina = (TextView) findViewById(R.id.address_china_text);
		TextView addressKorea = (TextView) findViewById(R.id.address_korea_text);
		TextView tel = (TextView) findViewById(R.id.tel_text);
		TextView opentime = (TextView) findViewById(R.id.opentime_text);
		TextView busLine = (TextView) findViewById(R.id.busline_text);
		TextView commentNum = (TextView) findViewById(R.id.detail_comment_num);
		TextView commentMore = (TextView) findViewById(R.id.detail_comment_more);
		LinearListView commentList = (LinearListView) findViewById(R.id.detail_comment_list);
		LatLng latLng;
		DetailCommentAdapter commentAdapter;
		Enjoy enjoy;

		public EnjoyDetailHolder() {
			// The handlers are registered with the activity's handlerManager under fixed names.
			handlerManager.addHandler("enjoyDetailHandler", getHandler);
			handlerManager.addHandler("enjoySaveHandler", saveHandler);
			handlerManager.addHandler("enjoyCollectHandler", collectHandler);

			autoFlipper.setImageRatio(1.8518518f);
			autoFlipper.setCenterCrop(true);
			autoFlipper.setFlipperCallBack(EnjoyDetailActivity.this);
			consult.setOnClickListener(EnjoyDetailActivity.this);
			collect.setOnClickListener(EnjoyDetailActivity.this);
			wayCard.setOnClickListener(EnjoyDetailActivity.this);
			memoMore.setOnClickListener(EnjoyDetailActivity.this);
			commentMore.setOnClickListener(EnjoyDetailActivity.this);

			// went, good and bad get this activity as their click listener; onClick also checks
			// their enabled state before sending.
			went.setOnClickListener(EnjoyDetailActivity.this);
			good.setOnClickListener(EnjoyDetailActivity.this);
			bad.setOnClickListener(EnjoyDetailActivity.this);
		}

		/**
		 * Converts good and bad counts into a 0 to 100 percentage using integer division; with no
		 * ratings at all it shows the midpoint 50 instead of dividing by zero.
		 */
		public void getProgress(int pos, int nag) {
			int total = pos + nag;
			int i = total == 0 ? 50 : pos * 100 / total;
			rating.setProgress(i);
		}
	}
}
