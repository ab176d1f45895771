/*
 * Shows group rows with an icon and name from GroupInfo, plus a description taken from the chat
 * library's group store. The recommend and official tags are made visible on every row, whatever
 * state a recycled row had. The adapter keeps the caller's list, so after changing it the caller
 * must call notifyDataSetChanged.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.bralator.R;
import com.bralator.dto.GroupInfo;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class GroupAdapter extends LvggBaseAdapter {
	/**
	 * This is the caller's list reference, assigned in the constructor; a null list makes getCount
	 * throw.
	 */
	private List<GroupInfo> data;

	public GroupAdapter(Activity activity, List<GroupInfo> data) {
		super(activity);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the caller's list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_conversation, null);
			vh = new ViewHolder();
			vh.ivIcon = (RatableImageView) convertView
					.findViewById(R.id.item_riv_icon);
			vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			vh.tvRecommend = (TextView) convertView
					.findViewById(R.id.item_tv_recommend);
			vh.tvOffical = (TextView) convertView
					.findViewById(R.id.item_tv_offical);
			vh.tvBrief = (TextView) convertView
					.findViewById(R.id.item_tv_brief);
			vh.tvUnreadCount = (TextView) convertView
					.findViewById(R.id.item_tv_unread_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		GroupInfo group = data.get(position);
		vh.ivIcon.showImage(group.getIcon());
		vh.tvName.setText(group.getName());

		vh.tvRecommend.setVisibility(View.VISIBLE);
		vh.tvOffical.setVisibility(View.VISIBLE);

		// The local group store is tried first and the server only when the group is not there,
		// off the UI thread; once it is stored the rows are bound again. A failed server call is
		// only logged. With no group the brief is not set, so a recycled row keeps the earlier
		// text.
		EMGroup easeGroup = EMGroupManager.getInstance().getGroup(
				group.getGroup_id());
		if (easeGroup == null) {
			// Copied into a final local because the anonymous thread reads it.
			final String groupId = group.getGroup_id();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final EMGroup serverGroup = EMGroupManager.getInstance().getGroupFromServer(
								groupId);
						// The store update and the rebind run on the UI thread.
						// notifyDataSetChanged binds the rows again, and this time getGroup finds
						// the stored group and sets the brief.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (serverGroup != null) {
									EMGroupManager.getInstance().createOrUpdateLocalGroup(serverGroup);
									notifyDataSetChanged();
								}
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		if (easeGroup != null) {
			vh.tvBrief.setText(easeGroup.getDescription());
		}
		return convertView;
	}

	class ViewHolder {
		RatableImageView ivIcon;
		TextView tvName;
		TextView tvBrief;
		TextView tvUnreadCount;
		TextView tvRecommend;
		TextView tvOffical;
	}
}
