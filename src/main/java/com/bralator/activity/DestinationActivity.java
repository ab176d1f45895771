/*
 * Fetches destinations for the country stored in preferences and shows the first one with up to
 * four album thumbnails. DestinationListHandler is registered with the shared handler manager and
 * receives the REST result, which it passes to WidgetHolder.showData. WidgetHolder also handles
 * selection: tapping the card reveals a tick and enables the Next button, and Next opens the plan
 * screen with the chosen destination's id and name.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.Destination;
import com.bralator.dto.DestinationList;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DestinationActivity extends BaseActivity {
	
	private WidgetHolder holder;
	private DestinationListHandler destinationListHandler;
	
	private RuntimeLogger logger = RuntimeLogger.getLog(DestinationActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination);
		initTop();
		
		init();
	}
	
	private void initTop() {
		new TopBar(this).showText(getString(R.string.destination));
	}
	private void init() {
		destinationListHandler = new DestinationListHandler();
		// Registered under this key so the base activity's handler manager tracks it alongside
		// other handlers.
		handlerManager.addHandler("destinationListHandler", destinationListHandler);
		holder = new WidgetHolder();
		// Requests rows starting at 0, ten at a time, with no tagged message.
		getData(0, null);
	}
	
	private void getData(int firstRow, Message msg) {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("listRows", 10);
		urlVar.put("firstRow", firstRow);
		// The country id from preferences limits the list to one area.
		urlVar.put("area_id", SharedPreferenceUtil.getCountryId());
		RestTask rt = new RestTask("http://203.0.113.10/api.php/Travel/targetLists.json", destinationListHandler);
		rt.get(urlVar, msg);
	}
	
	/**
	 * Holds the destination card's views and the destination last shown; it also handles clicks on
	 * the card and the Next button.
	 */
	private class WidgetHolder implements View.OnClickListener {
		
		View layoutDestination;
		TextView tvCity, tvRecommend, tvBrief, tvSurround;
		RatableImageView[] rivThumbs;
		RelativeLayout rlTick;
		Button btnNext;
		/**
		 * Stays null until a successful response is shown, which keeps Next from acting before
		 * data exists.
		 */
		Destination destination;
		
		private WidgetHolder() {
			layoutDestination = findViewById(R.id.layout_destination);
			tvCity = (TextView) findViewById(R.id.tv_city);
			tvRecommend = (TextView) findViewById(R.id.tv_recommend);
			tvBrief = (TextView) findViewById(R.id.tv_brief);
			tvSurround = (TextView) findViewById(R.id.tv_surround);
			rivThumbs = new RatableImageView[4];
			rivThumbs[0] = (RatableImageView) findViewById(R.id.iv_thumb_first);
			rivThumbs[1] = (RatableImageView) findViewById(R.id.iv_thumb_second);
			rivThumbs[2] = (RatableImageView) findViewById(R.id.iv_thumb_third);
			rivThumbs[3] = (RatableImageView) findViewById(R.id.iv_thumb_fourth);
			int width = RatableImageView.getScreenWidth(DestinationActivity.this);
			int leftRightSpace = getResources().getDimensionPixelSize(R.dimen.space_20);
			int betweenSpace = getResources().getDimensionPixelSize(R.dimen.space_5);
			// Four thumbnails share the screen width after the side margins (two of space_20) and
			// eight gaps of space_5, one on each side of every thumbnail. For a 1080 px screen
			// with 40 px margins and 10 px gaps: (1080 - 80 - 80) / 4 = 230 px each.
			int ivWidth = (width - leftRightSpace * 2 - betweenSpace * 8) / 4;
			// The height comes from the thumbnail width and a 4:3 ratio, and every thumbnail gets
			// the same height.
			int ivHeight = RatableImageView.getRatableHeight(ivWidth, 4f/3f);
			for(RatableImageView riv : rivThumbs) {
				riv.setHeight(ivHeight);
			}
			rlTick = (RelativeLayout) findViewById(R.id.layout_tick);
			btnNext = (Button) findViewById(R.id.btn_next);
			layoutDestination.setOnClickListener(this);
			btnNext.setOnClickListener(this);
		}
		
		private void showData(Destination dest) {
			destination = dest;
			tvCity.setText(dest.getName());
			tvRecommend.setText(getString(R.string.recommend_days, dest.getCommendDate()));
			tvBrief.setText(dest.getMemo());
			tvSurround.setText(dest.getAround());
			List<String> imageList = dest.getAlbums();
			// Fills thumbnails in album order; slots beyond the album count become INVISIBLE
			// rather than GONE so the row keeps its layout.
			for(int i=0; i<rivThumbs.length; i++) {
				if(i < imageList.size()) {
					rivThumbs[i].setVisibility(View.VISIBLE);
					rivThumbs[i].showImageMiddle(imageList.get(i));
				} else {
					rivThumbs[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.layout_destination:
					// Selecting the card only reveals the tick and enables Next; no other state
					// changes here.
					rlTick.setVisibility(View.VISIBLE);
					btnNext.setEnabled(true);
					break;
				case R.id.btn_next:
					// Guards against Next firing before a destination has been loaded.
					if(destination != null) {
						Bundle bundle = getBundle();
						bundle.putInt("targetId", destination.getId());
						bundle.putString("cityName", destination.getName());
						ActivityUtil.goPlan(DestinationActivity.this, bundle);
					}
					break;
			}
		}
	}
	
	private class DestinationListHandler extends RestHandler {
		
		protected DestinationListHandler() {
			super(DestinationList.class, DestinationActivity.this);
		}

		public void beforeSend(Message msg) {
			showProgressDialog(false);
		}
		
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		
		public void success(RestMessage restMessage) {
			logger.d("json=====" + restMessage.json);
			Object result = restMessage.result;
			DestinationList tList = (DestinationList) result;
			// A null or empty list leaves the card unfilled and destination null.
			if(tList == null || tList.getLists().size() == 0) {
				return;
			}
			// Only the first destination of the page is shown.
			holder.showData(tList.getLists().get(0));
		}
	}
}
