/*
 * Shows one activity: its image, description, rule, attendance count and the icons of users who
 * have joined, with buttons to sign up, read more and open the full member list. initArgs reads
 * the activity id from the incoming bundle. initView builds the top bar and the holder, which
 * looks up the views and registers the handler. Each onResume then sends a detail request for that
 * id. ActivityDetailHandler shows a progress dialog around the request and, on success, fills the
 * title, the views and the member icons, and stores the page address used by the read-more link.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.Activity;
import com.bralator.dto.User;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private final RuntimeLogger logger = RuntimeLogger
			.getLog(ActivityDetailActivity.class);

	/**
	 * Activity id from the activityId extra; it is sent with each detail request and forwarded
	 * when signing up or opening the member list.
	 */
	private int id;
	private ActivityDetailHolder holder;
	private TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate");
		setContentView(R.layout.activity_activity_detail);

		initArgs();
		// initView has to follow setContentView, since the holder constructor looks up every view
		// with findViewById.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the detail each time the screen comes
		// back to the foreground.
		getActivityDetail();
	}

	@Override
	public void onClick(View v) {
		logger.d("onClick");
		switch (v.getId()) {
		case R.id.activity_detail_attend: {
			Bundle ab = new Bundle();
			ab.putInt("activityId", id);
			ActivityUtil.goActivityOrder(this, ab);
			break;
		}
		case R.id.detail_info_more: {
			Bundle wb = new Bundle();
			// The title comes from the top bar, which success sets to the activity name; before
			// that it is the empty text from initView.
			String text = topBar.text.getText().toString();
			wb.putString("web_title", text);
			wb.putString("web_url", holder.url);
			ActivityUtil.goWebShare(this, wb);
			break;
		}
		case R.id.detail_attend_deploy: {
			Bundle bundle = new Bundle();
			bundle.putInt("memberType", 2);
			bundle.putInt("activityId", id);
			ActivityUtil.goMemberList(this, bundle);
			break;
		}

		default: {
			break;
		}
		}
	}

	private void initArgs() {
		Bundle bundle = this.getBundle();
		id = bundle.getInt("activityId");
		logger.d("initArgs.activityId=" + id);
	}

	private void initView() {
		logger.d("initView.topBar");
		topBar = new TopBar(this).showText("");
		logger.d("initView.holder");
		holder = new ActivityDetailHolder();
	}

	private void getActivityDetail() {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("id", id);
		logger.d("restTask.get.urlVar=" + urlVar.toString());
		holder.detailRest.get(urlVar, null);
	}

	private final class ActivityDetailHolder {
		final ActivityDetailHandler handler = new ActivityDetailHandler();
		final RestTask detailRest = new RestTask("http://203.0.113.18/api.php/Activity/detail.json",
				handler);
		RatableImageView image;
		Button attend;
		TextView info;
		TextView infoMore;
		TextView rule;
		TextView attendNum;
		LinearLayout attendHeader;
		TextView attendDeploy;
		LinearLayout memberLayout;
		/**
		 * Address of the full description, taken from the result's context field; read-more opens
		 * it under the top-bar title.
		 */
		String url;

		public ActivityDetailHolder() {
			logger.d("holder.view");
			image = (RatableImageView) findViewById(R.id.detail_image);
			info = (TextView) findViewById(R.id.detail_info);
			infoMore = (TextView) findViewById(R.id.detail_info_more);
			rule = (TextView) findViewById(R.id.detail_rule);
			attendNum = (TextView) findViewById(R.id.detail_attend_num);
			attendDeploy = (TextView) findViewById(R.id.detail_attend_deploy);
			attendDeploy.setOnClickListener(ActivityDetailActivity.this);

			attendHeader = (LinearLayout) findViewById(R.id.detail_attend_header);

			memberLayout = (LinearLayout) findViewById(R.id.layout_members);
			attend = (Button) findViewById(R.id.activity_detail_attend);
			infoMore.setOnClickListener(ActivityDetailActivity.this);
			attend.setOnClickListener(ActivityDetailActivity.this);

			ActivityDetailActivity.this.handlerManager.addHandler(
					"activityDetailHandler", handler);

			logger.d("holder.rest url=http://203.0.113.18/api.php/Activity/lists.json");
			// Number of icon slots in the header row, fixed by the layout; it caps how many users
			// can be shown.
			int count = attendHeader.getChildCount();

			int screenWidth = RatableImageView
					.getScreenWidth(ActivityDetailActivity.this);

			int margin = getResources().getDimensionPixelSize(R.dimen.space_3);

			// Share the row evenly among the header slots
			int height = (screenWidth - (count * 2 * margin)) / count;

			// The computed size is set as each slot's height; for example, a 1080 px wide screen,
			// five slots and a 6 px margin give (1080 - 5 * 2 * 6) / 5 = 204 px.
			for (int i = 0; i < count; i++) {
				RatableImageView rivHeader = (RatableImageView) attendHeader
						.getChildAt(i);
				rivHeader.setHeight(height);
			}

		}
	}

	private final class ActivityDetailHandler extends RestHandler {

		public ActivityDetailHandler() {
			super(Activity.class, ActivityDetailActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			logger.d("handler.beforeSend");
			// The dialog is shown before the request and dismissed in complete, so it covers the
			// whole request.
			ActivityDetailActivity.this.showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			logger.d("handler.complete");
			ActivityDetailActivity.this.dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			Activity al = (Activity) restMessage.result;
			// A null result leaves the screen as it was, including the empty title.
			if (al != null) {
				topBar.text.setText(al.getName());
				holder.image.showImage(al.getUri());
				holder.info.setText(al.getMemo());
				holder.rule.setText(al.getRule());
				// Formats the attend count and the total count into the label_activity_attend_num
				// string.
				String str = getString(R.string.label_activity_attend_num,
						al.getAttendNum(), al.getAllNum());
				holder.attendNum.setText(str);
				holder.url = al.getContext();
				List<User> userList = al.getInfoList();

				// With no users, the whole member section is hidden.
				if (userList == null || userList.size() == 0) {
					holder.memberLayout.setVisibility(View.GONE);
				} else {
					holder.memberLayout.setVisibility(View.VISIBLE);
					int len = Math.min(userList.size(), holder.attendHeader.getChildCount());
					// Each user fills the header slot with the same index; users past the last slot
					// are left to the member list. Slots past the user count are hidden.
					for (int i = 0; i < len; i++) {

						User user = userList.get(i);

						RatableImageView hi = (RatableImageView) (holder.attendHeader
								.getChildAt(i));

						hi.showImage(user.getIcon());
						hi.setVisibility(View.VISIBLE);
					}
					// Example: three users and five slots show slots 0 to 2 and make slots 3 and 4
					// invisible, so they keep their space in the row; this also hides icons left
					// over from an earlier, longer result.
					for (int i = len; i < holder.attendHeader.getChildCount(); i++) {
						holder.attendHeader.getChildAt(i).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
}
