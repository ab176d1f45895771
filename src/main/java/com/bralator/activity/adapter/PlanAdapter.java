/*
 * Shows plan choices. Row 0 always shows a fixed card built from bundled drawables, and each later
 * row loads a background and icon from its Plan. Every row shows the same city name passed to the
 * constructor. All sizes are computed once in the constructor and reapplied on each bind.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Plan;
import com.bralator.widget.RatableImageView;

import java.util.List;

/**
 * 自己设计 V.S. 导游帮我设计
 */
public class PlanAdapter extends LvggBaseAdapter {
	private List<Plan> data;
	private int iconWidth, iconHeight;
	private float ratio = 2.098266f;
	private String cityName; // 国家名或城市名

	public PlanAdapter(Activity activity, List<Plan> data, String cityName) {
		super(activity);
		this.data = data;
		int spaceWidth = getDimen(R.dimen.space_15);
		// The background height comes from the screen width minus two space_15 margins, at ratio
		// 1.8518518.
		rivHeight = getRatioHeight(getScreenWidth() - spaceWidth * 2, 1.8518518f);
		// The icon takes half the screen width, and its height follows from that width at ratio
		// 2.098266.
		iconWidth = getScreenWidth() / 2;
		iconHeight = getRatioHeight(iconWidth, ratio);
		this.cityName = cityName;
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
		// Ids are positions, because row 0 is tied to its place rather than to a Plan.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_plan, null);
			vh.rivPic = (RatableImageView) convertView.findViewById(R.id.item_riv_bg);
			vh.rivIcon = (RatableImageView) convertView.findViewById(R.id.item_riv_icon);
			vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_city);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Plan singlePlan = data.get(position);
		vh.rivPic.setHeight(rivHeight);
		vh.rivIcon.setHeight(iconHeight);
		vh.rivIcon.setWidth(iconWidth);
		vh.tvName.setText(cityName);
		// setImageDrawable(null) clears any image a recycled row loaded from a URL, so the fixed
		// background shows through.
		if (position == 0) {
			vh.rivPic.setBackgroundResource(R.drawable.set_plan_by_self_bg);
			vh.rivPic.setImageDrawable(null);
			vh.rivIcon.setImageResource(R.drawable.set_plan_by_self);
		} else { 
			vh.rivPic.showImage(singlePlan.getUrl());
			vh.rivIcon.showImage(singlePlan.getIcon());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		RatableImageView rivPic;
		RatableImageView rivIcon;
	}
}
