/*
 * Lists schedules that can be picked, each with a cover image, name, price, description, a detail
 * link and an add button. The add button is disabled and marked as added when the schedule's id is
 * in the chosen-id list the caller passes in. Taps on an enabled add button go to the
 * OnAddCallBack. This adapter never changes the chosen-id list, so after an add, the caller must
 * update that list and refresh the adapter before the button changes.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.SingleSchedule;
import com.bralator.utils.ActivityUtil;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class ChooseScheduleAdapter extends LvggBaseAdapter{

	private List<SingleSchedule> data;
	private OnAddCallBack addCallBack;
	private List<Integer> choosenScheduleIdList;
	
	public ChooseScheduleAdapter(Activity activity,
			List<SingleSchedule> data, OnAddCallBack addCallBack, 
			List<Integer> choosenScheduleIdList) {
		super(activity);
		this.data = data;
		this.addCallBack = addCallBack;
		this.choosenScheduleIdList = choosenScheduleIdList;
		
		int rivWidth = getScreenWidth() - getDimen(R.dimen.space_10) * 2;
		// The cover width, which is the screen width minus two space_10 margins, goes to
		// getRatioHeight together with the 5/3 ratio to set the shared cover height.
		rivHeight = getRatioHeight(rivWidth, 5.0f/3);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SingleSchedule getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow the list order rather than the schedule.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_choose_schedule, null);
			vh.riv = (RatableImageView) convertView.findViewById(R.id.item_riv_cover);
			vh.riv.setHeight(rivHeight);
			vh.tvAdd = (TextView) convertView.findViewById(R.id.item_tv_add);
			vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.item_tv_price);
			vh.tvBrief = (TextView) convertView.findViewById(R.id.item_tv_brief);
			vh.tvDetail = (TextView) convertView.findViewById(R.id.item_tv_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final SingleSchedule schedule = data.get(position);
		vh.riv.showImage(schedule.getUri());
		vh.tvName.setText(schedule.getName());
		vh.tvPrice.setText(schedule.getPrice());
		vh.tvBrief.setText(schedule.getMemo());
		
		vh.tvDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Reads the schedule id from the list when the tap happens and opens the detail
				// screen with it under "enjoyId".
				bundle.putInt("enjoyId", data.get(position).getId());
				ActivityUtil.goEnjoyDetail(activity, bundle);
			}
		});
		
		// contains compares the ids by value. A disabled view does not deliver clicks, so the add
		// callback only fires for schedules that are not yet chosen.
		if (choosenScheduleIdList.contains(schedule.getId())) {
			vh.tvAdd.setEnabled(false);
			vh.tvAdd.setText(R.string.has_added);
		} else {
			vh.tvAdd.setEnabled(true);
			vh.tvAdd.setText(R.string.add);
		}
		
		vh.tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the schedule captured when this row was bound.
				addCallBack.add(schedule);
			}
		});
		
		return convertView;
	}
	
	public interface OnAddCallBack {
		public void add(SingleSchedule spot);
	}
	
	class ViewHolder {
		RatableImageView riv;
		TextView tvAdd;
		TextView tvName;
		TextView tvPrice;
		TextView tvBrief;
		TextView tvDetail;
	}
}
