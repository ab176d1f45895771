/*
 * Shows contact entries as rows with an avatar, nickname, gender icon and a follow/unfollow
 * button. Tapping the avatar opens the member detail screen, and tapping the button goes to an
 * optional listener. addBooks appends entries and also replaces the list type, so the last call's
 * sign decides the button label for every row. Each row's view holder is kept in the view's tag
 * and reused when the row is recycled.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.AddressBookInfo;
import com.bralator.listener.OnClientClickListener;
import com.bralator.utils.ActivityUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录活动 adapter
 * 
 */

public class AddressBookAdapter extends LvggBaseAdapter{

	private OnClientClickListener<AddressBookInfo> concernClickListener;
	private List<AddressBookInfo> info;
	/** 列表类型, 0 时所有项都显示取消关注 */
	private int sign;
	/**
	 * Reassigned for each row bound in getView, so it only holds the status of the most recently
	 * bound entry.
	 */
	private int status;
	
	public AddressBookAdapter(Activity activity) {
		super(activity);
		info = new ArrayList<AddressBookInfo>(0);
	}
	
	/**
	 * 添加 通讯录信息
	 * @param books 好友列表
	 * @param sign 列表类型
	 */
	public void addBooks(List<AddressBookInfo> books,int sign){
		info.addAll(books);
		// Overwrites the type for the whole list, including entries added by earlier calls.
		this.sign = sign;
	}
	
	/**
	 * 清除信息
	 */
	public void clearBooks(){
		info.clear();
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public AddressBookInfo getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return info.get(position).getId();
	}
	
	/**
	 * 设置 子项点击事件 监听器
	 */
	public void setConcernClickListener(OnClientClickListener<AddressBookInfo> concernClickListener) {
		this.concernClickListener= concernClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// This local variable hides the list field of the same name inside getView.
		final AddressBookInfo info = getItem(position);
		
		if(convertView==null){
			convertView = getContentView(R.layout.item_address_book);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.icon.showImage(info.getIcon());
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The member detail screen receives the entry's user name under the "user_name"
				// key.
				Bundle b = new Bundle();
				b.putString("user_name", info.getUser_name());
				ActivityUtil.goMemberDetail(activity, b);
			}
		});
		viewHolder.name.setText(info.getNickname());
		// Sex 1 shows the male icon, and any other value shows the female icon.
		viewHolder.sex.setImageResource(info.getSex()==1?R.drawable.mine_iocn_man:R.drawable.mine_iocn_woman);
		status = info.getStatus();
		// Sign 0 always shows the unfollow label. For other list types, only status 2 shows
		// unfollow, and any other status, such as 1, shows the follow label.
		if (sign == 0) {
			viewHolder.concern.setText(R.string.member_cancel_concern);
		} else {
			viewHolder.concern.setText(status == 2 
					? R.string.member_cancel_concern : R.string.attantion);
		}
		viewHolder.bindClientClick(position);
		return convertView;
	}

	private class ViewHolder {
		/** 用户头像 */
		public RatableImageView icon;
		/** 用户昵称 */
		public TextView name;
		/** 用户性别 */
		public ImageView sex;
		/** 关注按钮*/
		public TextView concern;

		public ViewHolder(View convertView) {
			icon = (RatableImageView) convertView
					.findViewById(R.id.address_book_icon);
			name = (TextView) convertView.findViewById(R.id.address_book_name);
			sex = (ImageView) convertView.findViewById(R.id.address_book_sex);
			concern = (TextView) convertView .findViewById(R.id.address_book_concern);
		}

		public void bindClientClick(final int i) {
			if (concernClickListener != null) {
				concern.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is looked up by position when the tap happens, not when the row
						// was bound.
						concernClickListener.onClientClick(getItem(i), v, i);
					}
				});
			}
		}
	}

}
