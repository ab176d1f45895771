package com.bralator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose child rows can be moved by dragging. A long press on a child row
 * lifts a picture of it that follows the finger; near the top or bottom edge the list scrolls.
 * On release the listener gets the flat list positions (headers and group rows counted, as in
 * AdapterView) of the lifted row and of the row under the finger, and reorders the data itself.
 * The long press is detected here, so it works even when the adapter makes children not
 * selectable. Group rows do not collapse on click, because the positions assume every group is
 * expanded.
 */
public class DragExpandableLV extends ExpandableListView {

	/** Share of the height at the top and bottom where a drag scrolls the list. */
	private static final float EDGE_RATIO = 0.15f;
	private static final int SCROLL_STEP_DP = 8;
	private static final int DRAG_ALPHA = 180;

	public interface ExchangeDataListener {
		void setExchangeData(int from, int to);
	}

	private ExchangeDataListener exchangeDataListener;

	private final Paint dragPaint = new Paint();
	private final int scrollStep;
	private final int touchSlop;
	private Bitmap dragBitmap;
	private int dragFrom = INVALID_POSITION;
	/** Top of the floating picture, and the finger's distance from it. */
	private int dragTop;
	private int dragOffset;
	private int downX;
	private int downY;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragExpandableLV(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(DRAG_ALPHA);
		scrollStep = (int) (SCROLL_STEP_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	public void setExchangeDataListener(ExchangeDataListener exchangeDataListener) {
		this.exchangeDataListener = exchangeDataListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragBitmap != null) {
			onDrag(ev);
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			removeCallbacks(longPress);
			if (exchangeDataListener != null) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				removeCallbacks(longPress);
			}
			break;
		default:
			removeCallbacks(longPress);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Lifts the child row under the long press, if it is one. */
	private void startDrag() {
		int position = pointToPosition(downX, downY);
		if (position == INVALID_POSITION
				|| getPackedPositionType(getExpandableListPosition(position)) != PACKED_POSITION_TYPE_CHILD) {
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return;
		}
		// The rows and the list stop handling this gesture; the drag takes it over.
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragFrom = position;
		dragTop = row.getTop();
		dragOffset = downY - row.getTop();
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		invalidate();
	}

	private void onDrag(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragTop = y - dragOffset;
			int edge = (int) (getHeight() * EDGE_RATIO);
			if (y < edge) {
				smoothScrollBy(-scrollStep, 0);
			} else if (y > getHeight() - edge) {
				smoothScrollBy(scrollStep, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int from = dragFrom;
			int to = positionAt(y);
			stopDrag();
			if (to != INVALID_POSITION && to != from && exchangeDataListener != null) {
				exchangeDataListener.setExchangeData(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragTop, dragPaint);
		}
	}

	/** The row under y; past the last row it is the last visible row. */
	private int positionAt(int y) {
		y = Math.max(0, Math.min(getHeight() - 1, y));
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION && getChildCount() > 0
				&& y >= getChildAt(getChildCount() - 1).getBottom()) {
			position = getLastVisiblePosition();
		}
		return position;
	}

	private void stopDrag() {
		dragBitmap.recycle();
		dragBitmap = null;
		dragFrom = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(longPress);
		if (dragBitmap != null) {
			stopDrag();
		}
		super.onDetachedFromWindow();
	}
}
