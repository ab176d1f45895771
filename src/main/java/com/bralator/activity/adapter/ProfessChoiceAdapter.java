package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Job;

import java.util.List;

/**
 * One text row per job. The list is kept by reference: ProfessChoiceActivity refills it and calls
 * notifyDataSetChanged.
 */
public class ProfessChoiceAdapter extends LvggBaseAdapter {

	private final List<Job> data;

	public ProfessChoiceAdapter(Activity activity, List<Job> data) {
		super(activity);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Job getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			// The layout's profess_item_img is a fixed decoration and is not bound here.
			convertView = getContentView(R.layout.item_for_profess_choice);
			tvName = (TextView) convertView.findViewById(R.id.profess_item_txt);
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(getItem(position).getName());
		return convertView;
	}
}
