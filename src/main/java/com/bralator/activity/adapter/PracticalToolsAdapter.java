/*
 * Shows tools as rows of an icon and a title, taken from a list that starts empty and only grows
 * through addTools.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.ToolsInfo;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class PracticalToolsAdapter extends LvggBaseAdapter {
	/**
	 * Package-private and never replaced, so addTools always appends to this same list.
	 */
	List<ToolsInfo> toolsInfos = new ArrayList<ToolsInfo>(0);

	public PracticalToolsAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Appends without clearing or removing duplicates, and does not refresh the list view.
	 */
	public void addTools(List<ToolsInfo> toolsInfos) {
		this.toolsInfos.addAll(toolsInfos);
	}

	@Override
	public int getCount() {
		return toolsInfos.size();
	}

	@Override
	public ToolsInfo getItem(int position) {
		return toolsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each ToolsInfo rather than its position.
		return toolsInfos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToolsInfo info = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getContentView(R.layout.item_practical_tools);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.image.showImage(info.getIcon());
		viewHolder.name.setText(info.getTitle());
		return convertView;
	}

	private class ViewHolder {
		RatableImageView image;
		TextView name;

		public ViewHolder(View view) {
			image = (RatableImageView) view.findViewById(R.id.tools_img);
			name = (TextView) view.findViewById(R.id.tools_name);
		}
	}
}
