package com.bralator.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical container with a pull-to-refresh header above its content (usually one ScrollView).
 * The header comes from setPullDownElastic and is hidden by a negative top margin. Pulling down
 * while the content is at its top shows it; releasing once it is fully shown starts a refresh,
 * which lasts until finishRefresh(). States and header calls follow AutoReFreshListView.
 */
public class PullDownScrollView extends LinearLayout {

	/** The header moves by the pull distance divided by this. */
	private static final int RATIO = 2;
	private static final int ARROW_DURATION = 250;
	private static final int SCROLL_DURATION = 300;

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private IPullDownElastic elastic;
	private View header;
	private int headerHeight;
	private RefreshListener refreshListener;

	private int state = IPullDownElastic.DONE;
	private float startY;

	private final int touchSlop;
	private final Scroller scroller;
	private final RotateAnimation arrowAnimation;
	private final RotateAnimation arrowReverseAnimation;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		arrowAnimation = createArrowAnimation(0, -180);
		arrowReverseAnimation = createArrowAnimation(-180, 0);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Puts the header above the content, hidden. A second call replaces the header.
	 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		if (header != null) {
			removeView(header);
		}
		this.elastic = elastic;
		header = elastic.getElasticLayout();
		headerHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
		state = IPullDownElastic.DONE;
		elastic.changeElasticState(state, false);
	}

	/**
	 * Ends a running refresh and hides the header. Does nothing when no refresh runs, so a pull in
	 * progress is not disturbed.
	 */
	public void finishRefresh() {
		if (elastic == null || state != IPullDownElastic.REFRESHING) {
			return;
		}
		setState(IPullDownElastic.DONE, false);
		scrollHeaderTo(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (elastic == null || state == IPullDownElastic.REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the touch from the content only for a downward pull at its top.
			if (ev.getY() - startY > touchSlop && isContentAtTop()) {
				startY += touchSlop;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (elastic == null || state == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			int dy = (int) (ev.getY() - startY);
			int top = Math.max(dy / RATIO, 0) - headerHeight;
			setHeaderTop(top);
			if (dy <= 0) {
				setState(IPullDownElastic.DONE, true);
			} else if (top >= 0) {
				setState(IPullDownElastic.RELEASE_To_REFRESH, true);
			} else {
				setState(IPullDownElastic.PULL_To_REFRESH, true);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == IPullDownElastic.RELEASE_To_REFRESH
					&& ev.getAction() == MotionEvent.ACTION_UP) {
				setState(IPullDownElastic.REFRESHING, false);
				scrollHeaderTo(0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				setState(IPullDownElastic.DONE, false);
				scrollHeaderTo(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setHeaderTop(scroller.getCurrY());
			invalidate();
		}
	}

	/** True when the content (the first child after the header) cannot scroll further up. */
	private boolean isContentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header) {
				return !child.canScrollVertically(-1);
			}
		}
		return true;
	}

	/** Tells the header about a state change and turns its arrow to match. */
	private void setState(int newState, boolean isMove) {
		if (newState == state) {
			return;
		}
		int oldState = state;
		state = newState;
		elastic.changeElasticState(newState, isMove);
		if (newState == IPullDownElastic.RELEASE_To_REFRESH) {
			elastic.clearAnimation();
			elastic.startAnimation(arrowAnimation);
		} else if (newState == IPullDownElastic.PULL_To_REFRESH
				&& oldState == IPullDownElastic.RELEASE_To_REFRESH) {
			elastic.clearAnimation();
			elastic.startAnimation(arrowReverseAnimation);
		} else if (newState != IPullDownElastic.PULL_To_REFRESH) {
			elastic.clearAnimation();
		}
	}

	private void scrollHeaderTo(int top) {
		int current = ((LayoutParams) header.getLayoutParams()).topMargin;
		scroller.forceFinished(true);
		scroller.startScroll(0, current, 0, top - current, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		if (lp.topMargin != top) {
			lp.topMargin = top;
			header.setLayoutParams(lp);
		}
	}

	private static RotateAnimation createArrowAnimation(float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(ARROW_DURATION);
		// Keeps the arrow turned once the animation ends.
		animation.setFillAfter(true);
		return animation;
	}
}
