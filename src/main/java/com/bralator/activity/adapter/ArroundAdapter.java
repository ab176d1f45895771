/*
 * Shows a list of users as rows with an avatar, name, gender icon and distance text. Row views are
 * inflated on first use, and their child views are saved in a holder kept in the tag. The list
 * passed to the constructor is kept as is, so its size and contents are read each time a row is
 * bound.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.User;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class ArroundAdapter extends LvggBaseAdapter {

	private List<User> data;
	
	public ArroundAdapter(Activity activity, List<User> data) {
		super(activity);
		// Stores the caller's list reference, so changes the caller makes to it show up on the
		// next refresh.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public User getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with no parent, so the list lays out the row itself.
			convertView = inflater.inflate(R.layout.item_people_arround, null);
			vh.rivIcon = (RatableImageView) convertView.findViewById(R.id.item_riv_icon);
			vh.tvNickname = (TextView) convertView.findViewById(R.id.item_tv_nickname);
			vh.ivGender = (ImageView) convertView.findViewById(R.id.item_iv_gender);
			vh.tvDistance = (TextView) convertView.findViewById(R.id.item_tv_distance);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		User user = data.get(position);
		vh.rivIcon.showImage(user.getIcon());
		vh.tvNickname.setText(user.getName());
		
		showGender(vh.ivGender, user.getSex());
		// The distance value is put into the distance_str format resource.
		vh.tvDistance.setText(getString(R.string.distance_str, user.getKm()));
		
		return convertView;
	}
	
	class ViewHolder {
		RatableImageView rivIcon;
		TextView tvNickname;
		ImageView ivGender;
		TextView tvDistance;
	}
}
