package com.bralator.pulldown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The pull-to-refresh header of PullDownScrollView, built from the pull_down_top layout that
 * AutoReFreshListView also uses: arrow head_arrowImageView, and if the layout has them a
 * pull_to_refresh_progress spinner and labels. The labels have no ids of their own, so the first
 * TextView in the layout is the tip and the second shows the last refresh time.
 */
public class PullDownElasticImp implements IPullDownElastic {

	private final Context context;
	private final View layout;
	private final int height;
	private final ImageView arrow;
	private final ProgressBar progress;
	private final TextView tip;
	private final TextView lastTime;

	private int state = DONE;

	public PullDownElasticImp(Context context) {
		this.context = context;
		layout = LayoutInflater.from(context).inflate(R.layout.pull_down_top, null);
		height = context.getResources().getDimensionPixelSize(R.dimen.pull_down_top_height);
		arrow = (ImageView) layout.findViewById(R.id.head_arrowImageView);
		progress = (ProgressBar) layout.findViewById(R.id.pull_to_refresh_progress);
		List<TextView> labels = new ArrayList<TextView>();
		findTextViews(layout, labels);
		tip = labels.size() > 0 ? labels.get(0) : null;
		lastTime = labels.size() > 1 ? labels.get(1) : null;
		// The page content is loaded when the header is made, so that counts as the first refresh.
		updateLastTime();
		changeElasticState(DONE, false);
	}

	@Override
	public int getElasticHeight() {
		return height;
	}

	@Override
	public View getElasticLayout() {
		return layout;
	}

	/**
	 * The arrow's turning is left to the animations passed to startAnimation.
	 * 
	 * @param isMove true while the finger is pulling, false after release or a finished refresh
	 */
	@Override
	public void changeElasticState(int status, boolean isMove) {
		switch (status) {
		case RELEASE_To_REFRESH:
			showArrow(true);
			setTip(R.string.pull_to_refresh_release_label);
			break;
		case PULL_To_REFRESH:
			showArrow(true);
			setTip(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			showArrow(false);
			setTip(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
		default:
			// A refresh that just ended moves the last refresh time on.
			if (state == REFRESHING && !isMove) {
				updateLastTime();
			}
			arrow.clearAnimation();
			showArrow(true);
			setTip(R.string.pull_to_refresh_pull_label);
			break;
		}
		state = status;
	}

	@Override
	public void startAnimation(Animation animation) {
		arrow.startAnimation(animation);
	}

	@Override
	public void clearAnimation() {
		arrow.clearAnimation();
	}

	/** The spinner takes the arrow's place while refreshing. */
	private void showArrow(boolean show) {
		if (!show) {
			arrow.clearAnimation();
		}
		arrow.setVisibility(show ? View.VISIBLE : View.GONE);
		if (progress != null) {
			progress.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	private void setTip(int resId) {
		if (tip != null) {
			tip.setText(resId);
		}
	}

	private void updateLastTime() {
		if (lastTime != null) {
			String time = DateUtil.format(new Date(), "MM-dd HH:mm", TimeZone.getDefault());
			lastTime.setText(context.getString(R.string.refresh_refresh_lasttime) + time);
		}
	}

	private static void findTextViews(View view, List<TextView> out) {
		if (view instanceof TextView) {
			out.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findTextViews(group.getChildAt(i), out);
			}
		}
	}
}
