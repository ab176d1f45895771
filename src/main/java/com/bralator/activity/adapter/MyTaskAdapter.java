/*
 * Shows the user's applied tasks, each row with an image, memo, formatted time, a detail button
 * and a status label driven by a countdown kept in each row's holder. getView binds a row and
 * restarts that holder's Handler runnable. Each tick runs countTimer, which picks the label from
 * the start and end distances and then takes one second off both. clearNotes and addNotes change
 * the list without calling notifyDataSetChanged, so callers refresh the list themselves.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.LvggConstant;
import com.bralator.dto.MyTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户已申请的任务适配器
 */
public class MyTaskAdapter extends LvggBaseAdapter {
	private List<MyTask> taskList = new ArrayList<MyTask>(0);
	/**
	 * Passed to getRatioHeight with the screen width to derive the row image height.
	 */
	private float ratio = 1.8518518f;

	public MyTaskAdapter(Activity activity) {
		super(activity);
		int screenWidth = getScreenWidth();
		// rivHeight is worked out once here and applied to each row image when its ViewHolder is
		// built.
		rivHeight = getRatioHeight(screenWidth, ratio);
	}

	public void clearNotes() {
		taskList.clear();
	}

	public void addNotes(List<MyTask> taskList) {
		this.taskList.addAll(taskList);
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public MyTask getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return taskList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyTask task = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getContentView(R.layout.item_my_task);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The task gives these distances in seconds; they become milliseconds so that each
		// 1000 ms tick in countTimer takes off one second. They are set each time a row view
		// is bound to a task.
		viewHolder.startDistance = task.getStartDistance() * 1000L;// 开始时间距离现在的时间
		viewHolder.endDistance = task.getEndDistance() * 1000L; // 结束时间距离现在的时间
		// A recycled view keeps its holder, so any runnable still queued from the previous task is
		// removed first; otherwise two runnables would tick the same holder and count down two
		// seconds per second.
		viewHolder.downHandler.removeCallbacks(viewHolder.downRunnable);
		// post runs the first tick right away, so the label is drawn for the new task without
		// waiting a second.
		viewHolder.downHandler.post(viewHolder.downRunnable);
		viewHolder.taskImg.showImage(task.getUri());
		viewHolder.content.setText(task.getMemo());
		// getTime is in seconds and is turned into milliseconds for DateUtil.format.
		viewHolder.time.setText(getString(R.string.my_activity_time,
				DateUtil.format(task.getTime() * 1000L,
						"MM-dd HH:mm",
						LvggConstant.DEFULT_TIME_ZONE)));
		// The listener is replaced on every bind and captures the final task, so a recycled row
		// opens the task it currently shows.
		viewHolder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("taskId", task.getId());
				ActivityUtil.goTaskDetail(activity, bundle);
			}
		});
		return convertView;
	}

	private boolean isTimeout(ViewHolder viewHolder) {
		return viewHolder.endDistance <= 0;
	}

	/**
	 * The label is chosen from the distances before they drop. For example, with start 2000 and
	 * end 5000, the first tick shows the not-started countdown and leaves 1000/4000. The next tick
	 * shows it again and leaves 0/3000. After that the in-progress label shows until end reaches
	 * 0.
	 */
	private void countTimer(ViewHolder viewHolder) {
		if (viewHolder.startDistance > 0) {
			setUnstart(viewHolder.sign, viewHolder.startDistance);
		} else if (viewHolder.endDistance > 0) {
			setStarting(viewHolder.sign);
		} else if (viewHolder.endDistance <= 0) {
			setStarted(viewHolder.sign);
		}
		viewHolder.startDistance -= 1000;
		viewHolder.endDistance -= 1000;
	}

	private void setUnstart(TextView sign, long distance) {
		if (sign != null) {
			// HH:mm:ss wraps at 24 hours, so whole days are counted separately. For example,
			// 90,061,000 ms gives day 1.
			long day = distance / 86400000L;
			String time = DateUtil.format(distance, "HH:mm:ss",
					LvggConstant.GTM_TIME_ZONE);
			String dayTime = getString(R.string.task_count_time, day, time);
			sign.setBackgroundResource(R.color.half_transparent);
			sign.setText(activity.getString(R.string.label_task_unstart, dayTime));
		}
	}

	private void setStarting(TextView sign) {
		if (sign != null) {
			sign.setBackgroundResource(R.color.bg_yellow);
			sign.setText(activity.getString(R.string.my_task_carrying));
		}
	}

	private void setStarted(TextView sign) {
		if (sign != null) {
			sign.setBackgroundResource(R.color.gray);
			sign.setText(activity.getString(R.string.label_task_stopped));
		}
	}
	
	/**
	 * Holds one row's views along with its countdown state and Handler. new Handler() binds to the
	 * Looper of the thread that builds the holder, which is the one running getView.
	 */
	private class ViewHolder {
		RatableImageView taskImg;
		TextView sign;
		TextView content;
		TextView time;
		TextView detail;
		long startDistance, endDistance;
		Handler downHandler = new Handler();
		Runnable downRunnable = new Runnable() {
			@Override
			public void run() {
				// Timeout is read before countTimer decrements. With end at 1000, a tick shows in
				// progress and drops end to 0. The next tick then draws the stopped label and does
				// not reschedule.
				boolean timeout = isTimeout(ViewHolder.this);
				countTimer(ViewHolder.this);
				if (!timeout && !activity.isFinishing()) {
					// It keeps rescheduling until a tick has drawn with the end distance at zero or
					// below, or the activity is finishing.
					downHandler.postDelayed(this, 1000L);
				}
			}
		};

		public ViewHolder(View view) {
			taskImg = (RatableImageView) view.findViewById(R.id.my_task_img);
			taskImg.setHeight(rivHeight);
			sign = (TextView) view.findViewById(R.id.my_task_sign);
			content = (TextView) view.findViewById(R.id.task_content);
			time = (TextView) view.findViewById(R.id.task_time);
			detail = (TextView) view.findViewById(R.id.task_detail);
		}
	}
}
