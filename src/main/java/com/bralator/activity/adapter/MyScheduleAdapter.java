package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.PlanInfo;
import com.bralator.dto.SingleSchedule;
import com.bralator.widget.RatableImageView;

import java.util.List;

/**
 * 我的行程: one row per saved plan with its name, its number of days and thumbnails of its first
 * schedules. The list is kept by reference; MyPlanActivity refills it and reads clicked rows from
 * it by position.
 */
public class MyScheduleAdapter extends LvggBaseAdapter {

	private final List<PlanInfo> data;

	public MyScheduleAdapter(Activity activity, List<PlanInfo> data) {
		super(activity);
		this.data = data;
		// Four square thumbnails per row after six space_10 gaps. For example, 1080 px and
		// space_10 of 30 px give (1080 - 180) / 4 = 225 px.
		rivHeight = (getScreenWidth() - getDimen(R.dimen.space_10) * 6) / 4;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PlanInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = getContentView(R.layout.item_my_schedule);
			vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			vh.tvDays = (TextView) convertView.findViewById(R.id.item_tv_days);
			// Every child of item_layout_images must be a RatableImageView; their number caps how
			// many thumbnails are shown.
			LinearLayout layoutImages = (LinearLayout) convertView.findViewById(R.id.item_layout_images);
			int count = layoutImages.getChildCount();
			vh.rivImages = new RatableImageView[count];
			for (int i = 0; i < count; i++) {
				vh.rivImages[i] = (RatableImageView) layoutImages.getChildAt(i);
				vh.rivImages[i].setHeight(rivHeight);
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PlanInfo plan = getItem(position);
		vh.tvName.setText(plan.getName());
		vh.tvDays.setText(getString(R.string.days, plan.getDays()));

		// Thumbnails follow the plan's order: day by day, then within the day. Unused slots become
		// INVISIBLE so the row keeps its spacing.
		int slot = 0;
		List<List<SingleSchedule>> days = plan.getInfoList();
		if (days != null) {
			for (List<SingleSchedule> day : days) {
				if (day == null) {
					continue;
				}
				for (SingleSchedule schedule : day) {
					if (slot >= vh.rivImages.length) {
						break;
					}
					vh.rivImages[slot].setVisibility(View.VISIBLE);
					vh.rivImages[slot].showImageMini(schedule.getUri());
					slot++;
				}
			}
		}
		for (; slot < vh.rivImages.length; slot++) {
			vh.rivImages[slot].setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView tvName;
		TextView tvDays;
		RatableImageView[] rivImages;
	}
}
