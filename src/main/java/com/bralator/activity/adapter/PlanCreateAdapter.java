/*
 * Lists a trip day by day, one row per inner list. Each row shows a one-based day label and up to
 * as many thumbnails as the row layout has icon views. A "none" label replaces the icons when the
 * day is null or empty.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.SingleSchedule;
import com.bralator.widget.RatableImageView;

import java.util.List;

/**
 * 创建旅行计划
 */
public class PlanCreateAdapter extends LvggBaseAdapter {
	private List<List<SingleSchedule>> data;

	public PlanCreateAdapter(Activity activity, List<List<SingleSchedule>> data) {
		super(activity);
		this.data = data;
		int width = getScreenWidth();
		// Each icon height is a quarter of the width left after padding. For example, width 1080,
		// space_10 30, space_60 180 and space_2 6 give (1080 − 180 − 180 − 48) / 4 = 168.
		rivHeight = (width - resources.getDimensionPixelSize(R.dimen.space_10) * 6
				- resources.getDimensionPixelSize(R.dimen.space_60) - resources.getDimensionPixelSize(R.dimen.space_2) * 8) / 4;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public List<SingleSchedule> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_schedule_create_child, null);
			vh.tvDay = (TextView) convertView.findViewById(R.id.item_tv_day);
			vh.tvNone = (TextView) convertView.findViewById(R.id.item_tv_none);
			vh.layoutIcons = (LinearLayout) convertView.findViewById(R.id.item_layout_icon);

			// The icon count comes from the layout's children, so each child must be a
			// RatableImageView or the cast fails.
			int rivCount = vh.layoutIcons.getChildCount();
			vh.rivIcons = new RatableImageView[rivCount];
			for (int i = 0; i < rivCount; i++) {
				vh.rivIcons[i] = (RatableImageView) vh.layoutIcons.getChildAt(i);
				vh.rivIcons[i].setHeight(rivHeight);
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvDay.setText(getString(R.string.schedule_day, position + 1));
		List<SingleSchedule> scheduleInOneDay = getItem(position);
		if (scheduleInOneDay == null || scheduleInOneDay.size() == 0) {
			vh.layoutIcons.setVisibility(View.GONE);
			vh.tvNone.setVisibility(View.VISIBLE);
		} else {
			vh.layoutIcons.setVisibility(View.VISIBLE);
			vh.tvNone.setVisibility(View.GONE);
			for (int i = 0; i < vh.rivIcons.length; i++) {
				// Slots past the day's schedule count become INVISIBLE and keep their space. With
				// four slots and two schedules, slots 0 and 1 show images and slots 2 and 3 are
				// blank. Schedules beyond the slot count are not shown.
				if (i > scheduleInOneDay.size() - 1) {
					vh.rivIcons[i].setVisibility(View.INVISIBLE);
				} else {
					vh.rivIcons[i].setVisibility(View.VISIBLE);
					vh.rivIcons[i].showImageMini(scheduleInOneDay.get(i).getUri());
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvDay;
		LinearLayout layoutIcons;
		TextView tvNone;

		RatableImageView[] rivIcons;
	}
}
