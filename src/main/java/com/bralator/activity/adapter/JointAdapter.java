/*
 * Shows Joint posts as rows. Each row has the publisher's icon, name and gender, the start date,
 * day count, route, brief, a row of album thumbnails, the address, the member and message counts
 * and a time. The thumbnail height is computed once in the constructor and applied to each image
 * child when a row is first inflated. Tapping the publisher area opens member detail with the user
 * id, and tapping elsewhere on the row opens joint detail with the joint id.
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

public class JointAdapter extends LvggBaseAdapter {

	/**
	 * Thumbnails use a 1.0 width-to-height ratio, passed to getRatioHeight.
	 */
	private static final float ratio = 1.0f;

	private List<Joint> data;

	public JointAdapter(Activity activity, List<Joint> data) {
		super(activity);
		this.data = data;

		// Three thumbnails share the screen width after twelve space_5 gaps are taken off. With a
		// 1080 px screen and 10 px space_5, each is (1080 - 120) / 3 = 320 px wide.
		int rivWidth = (getScreenWidth() - getDimen(R.dimen.space_5) * 12) / 3;
		this.rivHeight = getRatioHeight(rivWidth, ratio);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_joint, null);
			vh.layoutPublisher = (LinearLayout) convertView
					.findViewById(R.id.item_layout_publisher);
			vh.rivIcon = (RatableImageView) convertView
					.findViewById(R.id.item_riv_icon);
			vh.tvNickname = (TextView) convertView
					.findViewById(R.id.item_tv_nickname);
			vh.ivGender = (ImageView) convertView
					.findViewById(R.id.item_iv_gender);

			vh.tvStartDate = (TextView) convertView
					.findViewById(R.id.item_tv_start_date);
			vh.tvDays = (TextView) convertView.findViewById(R.id.item_tv_days);
			vh.tvRoute = (TextView) convertView
					.findViewById(R.id.item_tv_route);
			vh.tvBrief = (TextView) convertView
					.findViewById(R.id.item_tv_brief);

			LinearLayout layoutImages = (LinearLayout) convertView
					.findViewById(R.id.item_layout_images);
			// The slot count is the number of children in the images layout, so adding image views
			// there adds slots. Every child must be a RatableImageView, or the cast fails.
			int count = layoutImages.getChildCount();
			vh.rivArray = new RatableImageView[count];
			for (int i = 0; i < count; i++) {
				vh.rivArray[i] = (RatableImageView) layoutImages.getChildAt(i);
				vh.rivArray[i].setHeight(rivHeight);
			}

			vh.tvAddress = (TextView) convertView
					.findViewById(R.id.item_tv_address);
			vh.tvMemNum = (TextView) convertView
					.findViewById(R.id.item_tv_member_number);
			vh.tvMsgNum = (TextView) convertView
					.findViewById(R.id.item_tv_msg_number);
			vh.tvTime = (TextView) convertView.findViewById(R.id.item_tv_time);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final Joint joint = data.get(position);
		vh.rivIcon.showImageMiddle(joint.getIcon());
		vh.tvNickname.setText(joint.getNickname());
		// Sex 1 and 2 show an icon, and 3 hides it while keeping its space. Any other value leaves
		// the view as the recycled row had it.
		switch (joint.getSex()) {
		case 1:
			vh.ivGender.setVisibility(View.VISIBLE);
			vh.ivGender.setImageResource(R.drawable.gender_male);
			break;
		case 2:
			vh.ivGender.setVisibility(View.VISIBLE);
			vh.ivGender.setImageResource(R.drawable.gender_female);
			break;
		case 3:
			vh.ivGender.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		// getDate holds seconds; the 1000L literal keeps the product in long arithmetic before it
		// is formatted as milliseconds.
		vh.tvStartDate.setText(DateUtil.format(joint.getDate() * 1000L,
				"yyyy-MM-dd"));
		vh.tvDays.setText(getString(R.string.joint_days_total, joint.getDays()));
		vh.tvRoute.setText(getString(R.string.joint_route_content,
				joint.getRoute()));
		vh.tvBrief.setText(joint.getMemo());

		List<String> albums = joint.getAlbums();
		for (int i = 0; i < vh.rivArray.length; i++) {
			// Slots past the album count become invisible rather than gone, so the remaining
			// thumbnails keep their positions. Album entries beyond the slot count are not shown.
			if (i < albums.size()) {
				vh.rivArray[i].setVisibility(View.VISIBLE);
				vh.rivArray[i].showImageMiddle(albums.get(i));
			} else {
				vh.rivArray[i].setVisibility(View.INVISIBLE);
			}
		}

		vh.tvAddress.setText(getString(R.string.joint_address,
				joint.getF_address()));
		vh.tvMemNum.setText(String.valueOf(joint.getMemberNum()));
		vh.tvMsgNum.setText(String.valueOf(joint.getMsgNum()));
		vh.tvTime.setText(DateUtil.format(joint.getDateTime()));

		// Both listeners are replaced on each bind so they capture this row's joint. The publisher
		// area takes taps within its bounds, so those taps don't reach the row listener.
		vh.layoutPublisher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();

				b.putString("user_name", String.valueOf(joint.getUid()));
				ActivityUtil.goMemberDetail(activity, b);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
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
		TextView tvRoute;// 路线
		TextView tvBrief;
		RatableImageView[] rivArray;
		TextView tvAddress;
		TextView tvMemNum, tvMsgNum;
		TextView tvTime;
	}
}
