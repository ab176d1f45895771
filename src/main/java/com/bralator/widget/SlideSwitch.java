package com.bralator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.bralator.R;

/**
 * On/off switch: the bg_switch_on or bg_switch_off track with the switch_thumb knob on the right
 * (on) or left (off). A tap toggles it; the knob can also be dragged, and where it is let go
 * decides the state. The listener hears only changes made by the user, not setStatus.
 */
public class SlideSwitch extends View {

	private static final int STATUS_ON = 1;
	private static final int STATUS_OFF = 0;

	/** Size used when the drawables have no intrinsic size. */
	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 30;

	public interface OnSwitchChangedListener {
		/**
		 * @param status 1 when switched on, 0 when switched off
		 */
		void onSwitchChanged(SlideSwitch obj, int status);
	}

	private final Drawable bgOn;
	private final Drawable bgOff;
	private final Drawable thumb;
	private final int touchSlop;

	private boolean on = false;
	private OnSwitchChangedListener listener;

	private float downX;
	private boolean dragging = false;
	/** Left edge of the knob while it is dragged. */
	private int dragThumbLeft;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		bgOn = res.getDrawable(R.drawable.bg_switch_on);
		bgOff = res.getDrawable(R.drawable.bg_switch_off);
		thumb = res.getDrawable(R.drawable.switch_thumb);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the state without calling the listener.
	 */
	public void setStatus(boolean on) {
		this.on = on;
		dragging = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = bgOn.getIntrinsicWidth();
		int h = bgOn.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = (int) (DEFAULT_WIDTH_DP * density);
			h = (int) (DEFAULT_HEIGHT_DP * density);
		}
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();

		// While dragging, the track follows the knob's side.
		int thumbLeft = dragging ? dragThumbLeft : (on ? maxThumbLeft() : left);
		boolean showOn = dragging ? thumbLeft + thumbWidth() / 2 > (left + right) / 2 : on;
		Drawable bg = showOn ? bgOn : bgOff;
		bg.setBounds(left, top, right, bottom);
		bg.draw(canvas);

		thumb.setBounds(thumbLeft, top, thumbLeft + thumbWidth(), bottom);
		thumb.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				// Keeps the parent from scrolling away the drag.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				int start = on ? maxThumbLeft() : getPaddingLeft();
				dragThumbLeft = Math.max(getPaddingLeft(), Math.min(maxThumbLeft(), start + (int) dx));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				int middle = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
				changeStatus(dragThumbLeft + thumbWidth() / 2 > middle);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		changeStatus(!on);
		return super.performClick();
	}

	private void changeStatus(boolean newOn) {
		boolean changed = newOn != on;
		on = newOn;
		invalidate();
		if (changed && listener != null) {
			listener.onSwitchChanged(this, on ? STATUS_ON : STATUS_OFF);
		}
	}

	/** Knob width: its intrinsic shape scaled to the content height, square if it has none. */
	private int thumbWidth() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		int iw = thumb.getIntrinsicWidth();
		int ih = thumb.getIntrinsicHeight();
		int w = (iw > 0 && ih > 0) ? iw * h / ih : h;
		return Math.min(w, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	private int maxThumbLeft() {
		return getWidth() - getPaddingRight() - thumbWidth();
	}
}
