package com.bralator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView placed inside another ScrollView. While it can still scroll in the finger's
 * direction, it keeps the outer one from taking the touch; at its top or bottom edge it lets the
 * outer one scroll on.
 */
public class InnerScrollView extends ScrollView {

	private ScrollView parentScrollView;

	private float lastY;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				// Holds the touch if there is anything to scroll at all.
				setParentIntercept(!(canScrollVertically(-1) || canScrollVertically(1)));
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getRawY();
				float dy = y - lastY;
				lastY = y;
				// A finger moving down scrolls towards the top, and up towards the bottom.
				if (dy > 0) {
					setParentIntercept(!canScrollVertically(-1));
				} else if (dy < 0) {
					setParentIntercept(!canScrollVertically(1));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setParentIntercept(true);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setParentIntercept(boolean allow) {
		parentScrollView.requestDisallowInterceptTouchEvent(!allow);
	}
}
