/*
 * Displays a list of Joint entries supplied in the constructor. Each row shows the publisher's
 * icon, nickname and gender, the start date, day count, route, memo, member count and message
 * count. The adapter reads the caller's own list on every call, so entries added to it are seen
 * the next time the list is drawn. Tapping the detail text opens the joint detail screen with the
 * entry's id.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Joint;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class MyJointAdapter extends LvggBaseAdapter {

	private List<Joint> data;

	public MyJointAdapter(Activity activity, List<Joint> data) {
		super(activity);
		// The list is stored as given, not copied; a null list would fail at the first getCount.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Joint getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder vh;
		if (convertView == null) {
			// Views are looked up only when a new row is inflated. Recycled rows reuse these
			// references through the tag.
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_joint, null);
			vh.layoutPublisher = (LinearLayout) convertView.findViewById(R.id.item_layout_publisher);
			vh.rivIcon = (RatableImageView) convertView.findViewById(R.id.item_riv_icon);
			vh.tvNickname = (TextView) convertView.findViewById(R.id.item_tv_nickname);
			vh.ivGender = (ImageView) convertView.findViewById(R.id.item_iv_gender);
			vh.tvStartDate = (TextView) convertView.findViewById(R.id.item_tv_start_date);
			vh.tvDays = (TextView) convertView.findViewById(R.id.item_tv_days);
			vh.tvRoute = (TextView) convertView.findViewById(R.id.item_tv_route);
			vh.tvBrief = (TextView) convertView.findViewById(R.id.item_tv_brief);
			vh.tvMemNum = (TextView) convertView.findViewById(R.id.item_tv_member_number);
			vh.tvMsgNum = (TextView) convertView.findViewById(R.id.item_tv_msg_number);
			vh.tvDetail = (TextView) convertView.findViewById(R.id.item_tv_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Joint joint = data.get(position);
		vh.rivIcon.showImage(joint.getIcon());
		vh.tvNickname.setText(joint.getNickname());
		// Sex 1 and 2 pick the male and female icons. Any other value makes the icon invisible
		// while keeping its space.
		switch (joint.getSex()) {
		case 1:
			vh.ivGender.setVisibility(View.VISIBLE);
			vh.ivGender.setImageResource(R.drawable.gender_male);
			break;
		case 2:
			vh.ivGender.setVisibility(View.VISIBLE);
			vh.ivGender.setImageResource(R.drawable.gender_female);
			break;
		default:
			vh.ivGender.setVisibility(View.INVISIBLE);
			break;
		}
		// getDate is in seconds and is scaled to milliseconds, for example 86,400 becomes
		// 86,400,000, then shown as year-month-day.
		vh.tvStartDate.setText(DateUtil.format(joint.getDate() * 1000L, "yyyy-MM-dd"));
		vh.tvDays.setText(getString(R.string.joint_days_total, joint.getDays()));
		vh.tvRoute.setText(getString(R.string.joint_route_content, joint.getRoute()));
		vh.tvBrief.setText(joint.getMemo());
		// The counts are turned into strings so that setText gets text rather than an int, which
		// it would treat as a resource id.
		vh.tvMemNum.setText(String.valueOf(joint.getMemberNum()));
		vh.tvMsgNum.setText(String.valueOf(joint.getMsgNum()));
		vh.layoutPublisher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		vh.tvDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The joint id is passed under the key jointId.
				b.putInt("jointId", joint.getId());
				ActivityUtil.goJointDetail(activity, b);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout layoutPublisher;
		RatableImageView rivIcon;
		TextView tvNickname;
		ImageView ivGender;
		TextView tvStartDate;
		TextView tvDays;
		TextView tvRoute;
		TextView tvBrief;
		TextView tvMemNum;
		TextView tvMsgNum;
		TextView tvDetail;
	}
}
