package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;

import java.util.List;

/**
 * Numbered text rows of a private guide's cost notes or included services
 * (PrivateGuide.getOtherCost / getService). The list is kept by reference; a null list shows no
 * rows.
 */
public class PrivateGuideCostAdapter extends LvggBaseAdapter {

	private final List<String> data;

	public PrivateGuideCostAdapter(Activity activity, List<String> data) {
		super(activity);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public String getItem(int position) {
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
			convertView = getContentView(R.layout.item_guide_detail_cost);
			vh = new ViewHolder();
			vh.tvLeft = (TextView) convertView.findViewById(R.id.item_tv_left);
			vh.tvRight = (TextView) convertView.findViewById(R.id.item_tv_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Left: the 1-based row number; right: the text.
		vh.tvLeft.setText(String.valueOf(position + 1));
		vh.tvRight.setText(getItem(position));
		return convertView;
	}

	private static final class ViewHolder {
		TextView tvLeft;
		TextView tvRight;
	}
}
