/*
 * Shows the user's activities as rows with a banner image, memo, sign-up state, seats left and
 * start time. Both the detail and register texts open the activity detail screen. The banner
 * height is computed once in the constructor from the screen width and a fixed ratio, and it is
 * applied to each new row's image. Rows are appended by addNotes and all removed by clearNotes,
 * and views are kept in a ViewHolder stored in the row tag.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.LvggConstant;
import com.bralator.dto.MyActivity;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动Adapter
 * 
 */
public class MyActivityAdapter extends LvggBaseAdapter {
	/**
	 * Width-to-height ratio of the banner: 500/270, about 1.85.
	 */
	private float ratio = (float) (500.0 / 270.0);

	public MyActivityAdapter(Activity activity) {
		super(activity);
		int width = getScreenWidth();
		// rivHeight is set here before any row is built, because each new ViewHolder reads it for
		// its image.
		rivHeight = getRatioHeight(width, ratio);
	}

	private List<MyActivity> myActivityList = new ArrayList<MyActivity>(0);

	public void clearNotes() {
		myActivityList.clear();
	}

	public void addNotes(List<MyActivity> myActivity) {
		myActivityList.addAll(myActivity);
	}

	@Override
	public int getCount() {
		return myActivityList.size();
	}

	@Override
	public MyActivity getItem(int position) {
		return myActivityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the activity's own id, so an id stays tied to the activity rather than to its
		// position.
		return myActivityList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MyActivity act = getItem(position);
		if (convertView == null) {
			convertView = getContentView(R.layout.item_my_activity);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.activityImg.showImage(act.getUri());
		viewHolder.content.setText(act.getMemo());
		int status = act.getStatus();
		// Status 0 shows the registered block and status 1 shows the sign-up block. Other values
		// leave both blocks as the recycled row had them.
		switch (status) {
		case 0:// 已报名
			viewHolder.registedLayout.setVisibility(View.VISIBLE);
			viewHolder.toRegistLayout.setVisibility(View.GONE);
			break;
		case 1:// 未报名
			viewHolder.toRegistLayout.setVisibility(View.VISIBLE);
			viewHolder.registedLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// getTime is in seconds, so it is scaled to milliseconds before it is compared with the
		// clock; for example, 60 s becomes 60,000 ms. Only a strictly future time hides the
		// expired mark.
		if ((act.getTime() * 1000l - System.currentTimeMillis()) > 0) {// 未过期
			viewHolder.sign.setVisibility(View.GONE);
		} else {
			viewHolder.sign.setVisibility(View.VISIBLE);
		}
		viewHolder.leftNum.setText(getString(R.string.my_activity_left_num, act.getLeftSeat()));
		// Applies the same seconds-to-milliseconds scaling, then formats the time as month-day
		// hour:minute in the app's default time zone constant.
		viewHolder.time.setText(getString(R.string.my_activity_time,
				DateUtil.format(act.getTime() * 1000l, "MM-dd HH:mm", LvggConstant.DEFULT_TIME_ZONE)));
		// The detail and register clicks both pass the activity id under the key activityId to the
		// same detail screen.
		viewHolder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("activityId", act.getId());
				ActivityUtil.goActivityDetail(activity, bundle);
			}
		});
		viewHolder.regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("activityId", act.getId());
				ActivityUtil.goActivityDetail(activity, bundle);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		RatableImageView activityImg;
		TextView sign; // 已过期标记
		TextView content;
		RelativeLayout toRegistLayout;
		TextView regist;
		TextView leftNum;
		RelativeLayout registedLayout;
		TextView time;
		TextView detail;

		public ViewHolder(View view) {
			activityImg = (RatableImageView) view.findViewById(R.id.no_regist_activity_img);
			// The height is applied once, when the holder is created, and recycled rows keep it.
			activityImg.setHeight(rivHeight);
			sign = (TextView) view.findViewById(R.id.no_regist_activity_sign);
			content = (TextView) view.findViewById(R.id.my_activity_content);
			toRegistLayout = (RelativeLayout) view.findViewById(R.id.no_regist_activity_layout);
			regist = (TextView) view.findViewById(R.id.right_now_regist);
			leftNum = (TextView) view.findViewById(R.id.activity_left_num);
			registedLayout = (RelativeLayout) view.findViewById(R.id.registed_activity_layout);
			time = (TextView) view.findViewById(R.id.activity_time);
			detail = (TextView) view.findViewById(R.id.read_activity_detail);
		}
	}
}
