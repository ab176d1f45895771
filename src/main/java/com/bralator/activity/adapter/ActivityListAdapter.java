/*
 * Shows Activity records as list rows with an image, name, formatted time, a number label and a
 * status button, and passes button taps to an optional listener. The constructor computes one
 * image height from the screen width. clearActivity and addActivity change the backing list, and
 * getView binds each row through a holder kept in the view's tag. A row's button gets a tap
 * handler only if setClientClickListener was called before that row was bound.
 */
package com.bralator.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Activity;
import com.bralator.listener.OnClientClickListener;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表 adapter
 */
public class ActivityListAdapter extends LvggBaseAdapter {

	private List<Activity> activityList;
	private OnClientClickListener<Activity> clientClickListener;
	
	public ActivityListAdapter(android.app.Activity activity) {
		super(activity);
		// Starts empty, so getCount returns 0 until addActivity is called.
		activityList = new ArrayList<Activity>(0);
		
		// The image width is the screen width minus a space_10 margin on each side. getRatioHeight
		// turns this width and the ratio into the rivHeight that every holder applies.
		int width = getScreenWidth() - getDimen(R.dimen.space_10) * 2;
		rivHeight = getRatioHeight(width, 1.8518518F);
	}

	public void clearActivity(){
		activityList.clear();
	}
	
	/**
	 * Appends to the current contents; call clearActivity first to replace them.
	 */
	public void addActivity(List<Activity> taskList){
		this.activityList.addAll(taskList);
	}
	
	/**
	 * 设置 子项点击事件 监听器
	 */
	public void setClientClickListener(OnClientClickListener<Activity> clientClickListener) {
		this.clientClickListener = clientClickListener;
	}
	
	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Activity getItem(int i) {
		return activityList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return activityList.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ActivityItemHolder holder = null;
		Activity act = getItem(i);
		
		// A recycled row already carries its holder in its tag, so the view lookups and the image
		// height are set once per inflated view.
		if(view == null){
			view = getContentView(R.layout.item_activity);
			holder = new ActivityItemHolder(view);
			view.setTag(holder);
		}else{
			holder = (ActivityItemHolder) view.getTag();
		}
		
		holder.image.showImage(act.getUri());
		holder.title.setText(act.getName());
		// The stored time is multiplied by 1000 before formatting, and the long literal makes this
		// long arithmetic, so 1500000000 becomes 1500000000000 with no int overflow.
		holder.time.setText(getActivityTime(act.getTime() * 1000L));
		holder.number.setText(getString(R.string.label_activity_number, act.getNumber()));
		// Rebinds on every call, so a recycled button reports this row's record and position.
		holder.bindClientClick(act, i);
		
		int status = act.getStatus();
		
		switch (status) {
			case 1:
				//未开始
				holder.button.setText(getString(R.string.btn_activity_sign));
				holder.button.setEnabled(true);
				break;
			case 0:
				//已结束
				holder.button.setText(getString(R.string.btn_activity_finished));
				holder.button.setEnabled(false);
				break;
		}
		return view;
	}
	
	/**
	 * 格式化时间
	 */
	private String getActivityTime(long actTime){
		// The 'H' field is not padded, so hour 9 prints as "9", and the hour string resource is
		// appended after it.
		String time = DateUtil.format(actTime, "yyyy.MM.dd H");
		String h = getString(R.string.hour);
		return time + h;
	}
	
	/**
	 * 项目 holder
	 * 
	 */
	private final class ActivityItemHolder {
		public RatableImageView image;
		public TextView title;
		public TextView time;
		public TextView number;
		public TextView button;
		
		public ActivityItemHolder(View view) {
			image = (RatableImageView) view.findViewById(R.id.activity_image);
			image.setHeight(rivHeight); //设置高
			title = (TextView) view.findViewById(R.id.activity_title);
			time  = (TextView) view.findViewById(R.id.activity_time);
			number = (TextView) view.findViewById(R.id.activity_number);
			button = (TextView) view.findViewById(R.id.activity_button);
		}
		
		public void bindClientClick(final Activity activity, final int index) {
			// With no listener set, the button is left without a handler here.
			if (clientClickListener != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clientClickListener.onClientClick(activity, v, index);
					}
				});
			}
		}
	}
}
