/*
 * Runs an image carousel built in code: a ViewFlipper, a dot row anchored at its bottom right and
 * a highlight circle that slides across the dots. initData loads one image and one dot per URL.
 * switchImage starts a timer that advances a page every five seconds through a main-thread
 * handler. Horizontal swipes longer than 100 px move forward or back, and shorter touches are
 * reported as clicks through FlipperCallBack. The isMoving flag rejects new moves until a delayed
 * message clears it MOVING_TIME later, and cancle stops the timer.
 */
package com.bralator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.bralator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoFlipper extends RelativeLayout implements View.OnTouchListener {
	/**
	 * 一页显示停留时间
	 */
	private static final int DISPLAY_TIME = 5000;

	/**
	 * 移动距离
	 */
	private static final int MOVING_DISTANCE = 100;

	/**
	 * Message codes for HomeHandler: one clears isMoving, the other advances a page.
	 */
	private static final int RESET_ISMOVING = 1;
	private static final int SHOW_NEXT = RESET_ISMOVING + 1;

	/**
	 * 移动时间
	 */
	private static final int MOVING_TIME = 500;

	/**
	 * View ids that let the RelativeLayout rules below refer to the flipper and the dot row.
	 */
	private final int FLIPPER_ID = 1;
	private final int LAYOUT_ID = FLIPPER_ID + 1;

	private Context context;
	private ViewFlipper flipper;
	private LinearLayout layout;

	private ImageView ivCircle;

	/**
	 * X of the last ACTION_DOWN, compared with ACTION_UP to tell a swipe from a tap.
	 */
	private float downX;
	/**
	 * True while a page transition runs; while set, touches and timer ticks cause no move.
	 */
	private boolean isMoving = false;

	/**
	 * Own copy of the loaded URLs. getData returns this same list.
	 */
	private ArrayList<String> data = new ArrayList<String>();

	/**
	 * 小圆点每切换一页移动的距离（相对自身宽度）
	 */
	private float ratio;

	/**
	 * 切换图片的定时器
	 */
	private Timer switchTimer = new Timer(true);
	/**
	 * Current periodic task; switchImage and cancle cancel it before replacing or dropping it.
	 */
	private TimerTask switchTask;

	private Resources res;
	private FlipperCallBack callBack;

	/**
	 * Read only inside initData, so it must be set before data is loaded.
	 */
	private boolean isCenterCrop = false;

	public void setFlipperCallBack(FlipperCallBack callBack) {
		this.callBack = callBack;
	}

	public AutoFlipper(Context context) {
		super(context);
		initView(context);
	}

	public AutoFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private LayoutInflater inflater;

	
	/**
	 * The flipper must be added first, because the dot row and the circle align to FLIPPER_ID, and
	 * the circle aligns to LAYOUT_ID, so it starts over the first dot.
	 */
	private void initView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		res = context.getResources();
		initFlipper();
		initLayout();
		initCircle();
	}

	private void initFlipper() {
		flipper = new ViewFlipper(context);
		flipper.setId(FLIPPER_ID);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		flipper.setLayoutParams(lp);
		flipper.setOnTouchListener(this);
		addView(flipper);
	}

	private void initLayout() {
		int spacing = res.getDimensionPixelSize(R.dimen.space_5);
		layout = new LinearLayout(context);
		layout.setId(LAYOUT_ID);
		layout.setPadding(0, spacing, 0, spacing);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Dot row sits on the flipper's bottom edge at the right of this layout.
		lp.addRule(ALIGN_BOTTOM, FLIPPER_ID);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.setMargins(0, 0, spacing, 0);
		layout.setLayoutParams(lp);
		addView(layout);
	}

	private void initCircle() {
		ivCircle = new ImageView(context);
		int marginBottom = res.getDimensionPixelSize(R.dimen.space_7);
		int marginLeft = res.getDimensionPixelSize(R.dimen.space_2);
		int size = res.getDimensionPixelSize(R.dimen.space_8);
		LayoutParams lp = new LayoutParams(size, size);
		lp.setMargins(marginLeft, 0, 0, marginBottom);
		lp.addRule(ALIGN_BOTTOM, FLIPPER_ID);
		lp.addRule(ALIGN_LEFT, LAYOUT_ID);
		ivCircle.setLayoutParams(lp);
		ivCircle.setImageResource(R.drawable.home_circle_light);
		addView(ivCircle);
	}

	/**
	 * Width-to-height ratio for images. When positive, initData derives a fixed height from the
	 * flipper's current width, so it depends on the flipper having been laid out.
	 */
	private float imageRadio;

	public void setImageRatio(float radio) {
		this.imageRadio = radio;
	}

	public void setCenterCrop(boolean isCenterCrop) {
		this.isCenterCrop = isCenterCrop;
	}

	private static final int LAYOUT_PARAMS_WIDTH = RelativeLayout.LayoutParams.MATCH_PARENT;
	private static final int LAYOUT_PARAMS_HEIGHT = RelativeLayout.LayoutParams.MATCH_PARENT;

	/**
	 * A null list is ignored. Otherwise old images and dots are dropped, and ratio is reset so
	 * moveToNext recomputes the dot step for the new dot count.
	 */
	public void initData(List<String> data) {
		if (data != null) {
			flipper.removeAllViews();
			layout.removeAllViews();
			this.data.clear();
			this.data.addAll(data);
			ratio = 0;
			int height = 0;

			if (imageRadio > 0) {
				int width = flipper.getWidth();
				height = RatableImageView.getRatableHeight(width, imageRadio);
			}
			// One LayoutParams instance is shared by all image views.
			LayoutParams lp = new LayoutParams(LAYOUT_PARAMS_WIDTH,
					LAYOUT_PARAMS_HEIGHT);
			for (int i = 0; i < data.size(); i++) {
				RatableImageView singlePic = new RatableImageView(context);
				singlePic.setLayoutParams(lp);
				if (height > 0) {
					singlePic.setHeight(height);
				}
				if (isCenterCrop) {
					singlePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				singlePic.showImage(data.get(i));
				flipper.addView(singlePic);

				// One dot per image, so the dot count equals the page count used by moveToNext.
				View itemCircle = inflater.inflate(R.layout.item_circle, null);
				layout.addView(itemCircle);
			}
		}
	}

	/**
	 * 开始计时切换图片
	 */

	public void switchImage() {
		// Cancelling the old task first keeps repeated calls from stacking timers. The first tick
		// comes after 5 s, then one every 5 s.
		if (switchTask != null) {
			switchTask.cancel();
			switchTimer.purge();
		}
		switchTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's background thread, so it only posts a message and
				// the page change happens on the handler's thread.
				handler.sendEmptyMessage(SHOW_NEXT);
			}
		};
		switchTimer.schedule(switchTask, DISPLAY_TIME, DISPLAY_TIME);
	}

	private Handler handler = new HomeHandler();

	private class HomeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_ISMOVING:
				isMoving = false;
				break;
			case SHOW_NEXT:
				moveToNext(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stops ancestors from intercepting, so a horizontal swipe stays with the flipper.
		flipper.getParent().requestDisallowInterceptTouchEvent(true);
		if (!isMoving) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				float upX = event.getX();
				// For example, a down at 300 and an up at 150 is a left swipe, which moves to the
				// next page. Movement within 100 px either way counts as a click on the current
				// page.
				if (upX < downX - MOVING_DISTANCE) {
					moveToNext(true);
					return true;
				} else if (upX > downX + MOVING_DISTANCE) {
					moveToNext(false);
					return true;
				} else {
					if (callBack != null) {
						callBack.onFlipperClicked(getDisplayedChild());
					}
				}
			}
		}
		// Always consumes the event, even while moving, so the flipper keeps sending the gesture
		// here.
		return true;
	}

	private void moveToNext(boolean showNext) {
		// Computed once per data set from the laid-out widths: one dot slot measured in circle widths. A 100 px
		// dot row with 5 dots and a 10 px circle gives 2, so page 3 sits 6 circle widths (60 px)
		// to the right.
		if (ratio == 0) {
			float selfWidth = ivCircle.getWidth();
			float layoutWidth = layout.getWidth();
			ratio = (layoutWidth / layout.getChildCount()) / selfWidth;
		}
		if (!isMoving) {
			isMoving = true;
			int currentIndex = flipper.getDisplayedChild();
			int targetIndex = currentIndex + (showNext ? 1 : -1);
			// Wraps around: with 5 pages, back from 0 targets 4 and forward from 4 targets 0.
			if (targetIndex < 0) {
				targetIndex = flipper.getChildCount() - 1;
			} else if (targetIndex >= flipper.getChildCount()) {
				targetIndex = 0;
			}
			float currentX = currentIndex * ratio;
			float newX = targetIndex * ratio;
			Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, currentX,
					TranslateAnimation.RELATIVE_TO_SELF, newX,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(MOVING_TIME);
			// Keeps the circle at its final offset after the animation ends. The next move then
			// starts from the offset computed from currentIndex.
			anim.setFillAfter(true);
			ivCircle.startAnimation(anim);

			if (showNext) {
				flipper.setInAnimation(context, R.anim.right_in);
				flipper.setOutAnimation(context, R.anim.left_out);
				flipper.showNext();
			} else {
				flipper.setInAnimation(context, R.anim.left_in);
				flipper.setOutAnimation(context, R.anim.right_out);
				flipper.showPrevious();
			}
			// Unlocks moves once the 500 ms slide has run.
			handler.sendEmptyMessageDelayed(RESET_ISMOVING, MOVING_TIME);
		}
	}

	/**
	 * Only the task is cancelled, and the Timer stays usable, so switchImage can restart rotation
	 * later.
	 */
	public void cancle() {
		if (switchTask != null) {
			switchTask.cancel();
			switchTimer.purge();
		}
	}

	public int getDisplayedChild() {
		return flipper == null ? -1 : flipper.getDisplayedChild();
	}

	public String getDisplayedImageUrl() {
		int index = getDisplayedChild();
		// Returns null when the index is out of range, for example while no data is loaded.
		return index < 0 || data == null || index > data.size() - 1 ? null : data.get(index);
	}

	public ArrayList<String> getData() {
		return data;
	}

	public interface FlipperCallBack {
		public void onFlipperClicked(int position);
	}

}
