package com.bralator.activity.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.LvggConstant;
import com.bralator.dto.SingleSchedule;
import com.bralator.widget.RatableImageView;

import java.util.List;

/**
 * Expandable list for reordering one day's schedule by dragging (ScheduleOrderActivity). Group g
 * is the duration g + 1 (morning, afternoon, evening) with the title and icon of
 * LvggConstant.DURATION_GROUP_TITLE/ICON, as in ScheduleSetAdapter; its children are the
 * schedules of data.get(g). The list is kept by reference: the activity moves items between the
 * inner lists and calls notifyDataSetChanged. Unlike ScheduleSetAdapter there is no trailing
 * "add" row, so flat positions map one to one onto schedules.
 */
public class ScheduleOrderAdapter extends BaseExpandableListAdapter {

	private final List<List<SingleSchedule>> data;

	private final Resources res;

	private final LayoutInflater inflater;

	public ScheduleOrderAdapter(Activity activity, List<List<SingleSchedule>> data) {
		this.data = data;
		this.res = activity.getResources();
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<SingleSchedule> children = data.get(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public List<SingleSchedule> getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public SingleSchedule getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder vh;
		if (convertView == null) {
			vh = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_schedule_order_group, null);
			vh.ivDuration = (ImageView) convertView.findViewById(R.id.item_iv_duration);
			vh.tvDuration = (TextView) convertView.findViewById(R.id.item_btn_duration);
			convertView.setTag(vh);
		} else {
			vh = (GroupViewHolder) convertView.getTag();
		}
		// data must not hold more groups than DURATION_GROUP_TITLE/ICON have entries.
		vh.ivDuration.setImageResource(LvggConstant.DURATION_GROUP_ICON[groupPosition]);
		vh.tvDuration.setText(res.getString(LvggConstant.DURATION_GROUP_TITLE[groupPosition]));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder vh;
		if (convertView == null) {
			vh = new ChildViewHolder();
			// The layout's drag handle item_iv_dragger and timeline item_iv_line_top are fixed
			// decorations and are not bound here.
			convertView = inflater.inflate(R.layout.item_schedule_order_child, null);
			vh.rivIcon = (RatableImageView) convertView.findViewById(R.id.item_riv_icon);
			vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		SingleSchedule schedule = getChild(groupPosition, childPosition);
		vh.rivIcon.showImageMini(schedule.getUri());
		vh.tvName.setText(schedule.getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private static final class GroupViewHolder {
		ImageView ivDuration;
		TextView tvDuration;
	}

	private static final class ChildViewHolder {
		RatableImageView rivIcon;
		TextView tvName;
	}
}
