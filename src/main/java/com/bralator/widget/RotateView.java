/*
 * Drives a touch-rotated wheel of eight 45-degree parts, drawn as a scaled bitmap whose centre
 * sits on the bottom edge of the view. Dragging rotates it directly. On release, a tap starts
 * rotateByPart toward the tapped part, a fast swipe starts inertialRotate, and anything else calls
 * alignMiddle. These animations are TimerTasks on a daemon Timer that post one-degree or larger
 * steps to the handler, which applies them on the UI thread through rotateBitmap. currentDegree
 * holds the total rotation and targetPartIndex the part count, reported modulo 8 through
 * SwitchCallBack when an animation finishes.
 */
package com.bralator.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bralator.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 旋转圆盘控件
 * 
 */
public class RotateView extends ImageView {
	private static final int QUICK_SLIP_DISTANCE = 100;// 快速滑动的距离
	private static final int QUICK_SLIP_TIME = 200;// 快速滑动的时间
	private static final int CLICK_RANGE = 10; // 点击的范围
	private static final int TOTAL_PART = 8; // 总共有8个部分
	private static final int MESSAGE_ROTATE = 1;
	private static final int TIME_PER_FRAME = 10;
	private static final int DEGREE_PER_PART = 45;
	/**
	 * Part boundaries seen from the wheel centre are 22.5, 67.5, 112.5 and 157.5 degrees; onClick
	 * maps a tap angle to a part offset with them.
	 */
	private static final float DEGREE_FIRST_PART = DEGREE_PER_PART * 0.5f;
	private static final float DEGREE_SECOND_PART = DEGREE_PER_PART * 1.5f;
	private static final float DEGREE_THIRD_PART = DEGREE_PER_PART * 2.5f;
	private static final float DEGREE_FOUTH_PART = DEGREE_PER_PART * 3.5f;

	private float SCALE_FOR_BIG = 1.2f; // 大图的放大倍数

	/**
	 * 旋转图片的比例
	 */
	private static final float ROTATE_RATIO = 4.0f;
	/**
	 * Set on finger release and cleared when the resulting animation ends; while true every touch
	 * event is consumed and ignored, so animations do not overlap.
	 */
	private boolean isAutoRotating = false;
	private float currentX;
	private float startX;
	private float lastX;
	private long downTime;
	/**
	 * 当前旋转的角度，相对于起始角度
	 */
	private int currentDegree = 0;

	/**
	 * 目标停留的部分的序号
	 */
	private int targetPartIndex;

	private Timer timer = new Timer(true);

	private int bWidth;
	private int bHeight;
	private float vWidth;
	private float vHeight;
	private float scale;

	private TimerTask rotateTask;
	private TimerTask inertialTask;
	private TimerTask alignTask;

	/**
	 * arg1 carries the signed degree step, so each timer frame's rotation is applied on the thread
	 * that created the view.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			rotateBitmap(msg.arg1);
		}
	};

	private Resources res = getResources();

	public RotateView(Context context) {
		super(context);
		init(context);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// The cast requires an Activity context; the view width is taken as the full screen width.
		this.vWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); // 宽度占满
		this.vHeight = res.getDimensionPixelSize(R.dimen.wheel_height);
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.disk);
		setImageBitmap(bitmap);
		this.bWidth = bitmap.getWidth();
		this.bHeight = bitmap.getHeight();
		Matrix m = new Matrix();
		// 初始位置微调
		scale = vWidth / bWidth * SCALE_FOR_BIG;
		// The disc is drawn 1.2 times the screen width: screen 1080 and bitmap 900 give scale
		// 1.44, a 1296 px disc.
		m.postScale(scale, scale);
		float dx = (vWidth - bWidth * scale) / 2.0f; // 水平居中
		// dx centres the disc, (1080 - 1296) / 2 = -108; dy places the top half a scaled height
		// above the bottom, so the disc centre lands at (vWidth/2, vHeight), the pivot
		// rotateBitmap uses.
		float dy = vHeight - bHeight * scale / 2.0f; // 垂直未居中
		m.postTranslate(dx, dy);
		setImageMatrix(m);
		invalidate();
	}

	/**
	 * 旋转图片
	 * 
	 * @param degree
	 *            旋转的角度
	 */
	private void rotateBitmap(float degree) {
		// Post-rotating the current matrix makes rotations accumulate; positive degrees turn
		// clockwise on screen.
		Matrix m = getImageMatrix();
		m.postRotate(degree, vWidth / 2.0f, vHeight); // 旋转的基点，为中心底部
		setImageMatrix(m);
		invalidate();
	}

	/**
	 * 旋转指定的部分数量,向右为正,一个部分代表45度
	 * 
	 * @param index
	 */
	private void rotateByPart(final int index) {
		if (index == 0) {
			isAutoRotating = false;
			return;
		}
		// One degree per 10 ms frame: index -2 gives degree -90 and rotateTimes counts -1 down to
		// -90, about 0.9 s.
		rotateTask = new TimerTask() {
			int degree = index * DEGREE_PER_PART;
			int rotateTimes = 0;
			int degreeUnit = index > 0 ? 1 : -1;

			@Override
			public void run() {
				Message msg = h.obtainMessage(MESSAGE_ROTATE, degreeUnit, 0);
				h.sendMessage(msg);

				rotateTimes += degreeUnit;
				if (rotateTimes == degree) {
					cancel();
					isAutoRotating = false;
					currentDegree += degree;
					if (callBack != null) {
						targetPartIndex += index;
						// The remainder keeps the sign, so -3 % 8 = -3, and adding 8 maps it to
						// part 5.
						int currentIndex = targetPartIndex % TOTAL_PART;
						Log.d("myLog", "currentIndex======" + currentIndex);
						if (currentIndex < 0) {
							currentIndex += TOTAL_PART;
						}
						Log.d("myLog", "index=======" + index + "---------targetPartIndex===" + targetPartIndex + "---------currentIndex====" + currentIndex);
						callBack.onSwitch(currentIndex);
					}
				}
			}
		};
		timer.schedule(rotateTask, 0, TIME_PER_FRAME);
	}

	/**
	 * 将中间部分与指示位置对齐
	 */
	private void alignMiddle() {
		// 寻找最接近的中间点
		targetPartIndex = Math.round(currentDegree / (float) DEGREE_PER_PART);
		// Snaps to the nearest part: currentDegree 100 gives 100/45 = 2.22, part 2, target 90, so
		// needRotate is -10 and ten -1 steps follow.
		final int targetDegree = targetPartIndex * DEGREE_PER_PART;
		final int needRotate = targetDegree - currentDegree;
		if (needRotate == 0) {
			isAutoRotating = false;
			return;
		}
		alignTask = new TimerTask() {
			int totalTimes = Math.abs(needRotate);
			int degreeUnit = needRotate > 0 ? 1 : -1;
			int rotateTimes = 0;

			@Override
			public void run() {
				Message msg = h.obtainMessage(MESSAGE_ROTATE, degreeUnit, 0);
				h.sendMessage(msg);

				rotateTimes++;
				if (rotateTimes == totalTimes) {
					cancel();
					isAutoRotating = false;
					currentDegree = targetDegree;
					if (callBack != null) {
						int currentIndex = targetPartIndex % TOTAL_PART;
						if (currentIndex < 0) {
							currentIndex += TOTAL_PART;
						}
						callBack.onSwitch(currentIndex);
					}
				}
			}
		};
		timer.schedule(alignTask, 0, TIME_PER_FRAME);
	}

	/**
	 * 惯性旋转
	 * 
	 * @param clockwiseRotate
	 *            是否是顺时针旋转
	 */
	private void inertialRotate(boolean clockwiseRotate) {
		inertialTask = new TimerTask() {
			// The first frame turns 35 degrees and each later frame one less, down to 1, which is
			// 630 degrees in 35 frames; 630 is exactly 14 parts, so the offset from the nearest
			// part is unchanged when alignMiddle snaps.
			int inertialDegree = clockwiseRotate ? 35 : -35;
			int downSpeed = clockwiseRotate ? 1 : -1;

			@Override
			public void run() {
				Message msg = h.obtainMessage(MESSAGE_ROTATE, inertialDegree, 0);
				h.sendMessage(msg);

				inertialDegree -= downSpeed;
				if (inertialDegree == 0) {
					cancel();
					// 35 + 34 + ... + 1 = 630
					currentDegree = currentDegree + downSpeed * 630;
					alignMiddle();
				}
			}
		};
		timer.schedule(inertialTask, 0, TIME_PER_FRAME);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isAutoRotating)
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			lastX = startX;
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			// Truncated toward zero, and lastX moves only when a whole degree is applied: a 3 px
			// move gives 0 and is kept, a further 3 px makes 6 px, giving 1 degree, and the 2 px
			// remainder is dropped.
			int degree = (int) ((currentX - lastX) / ROTATE_RATIO);
			if (degree != 0) {
				currentDegree += degree;
				lastX = currentX;
				rotateBitmap(degree);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Each branch below clears this flag, either directly or when its animation completes.
			isAutoRotating = true;
			float upX = event.getX();
			long upTime = System.currentTimeMillis();
			float ditance = Math.abs(upX - startX);
			// 点击
			if (upTime - downTime < QUICK_SLIP_TIME && ditance < CLICK_RANGE) {
				// dx is measured from the tap to the centre, so it is positive left of centre; dy
				// is the height above the bottom edge, where the disc centre is.
				float upY = event.getY();
				// 对坐标系进行调整，以圆心为原点，右上为正方向
				float dx = vWidth / 2.0f - upX;
				float dy = vHeight - upY;
				onClick(dx, dy);
			}
			// 快速滑动
			else if (upTime - downTime < QUICK_SLIP_TIME && ditance > QUICK_SLIP_DISTANCE) {
				// A rightward swipe spins clockwise, a leftward one counter-clockwise.
				inertialRotate(upX > startX);
			} else {
				alignMiddle();
			}
			break;
		}
		return true;
	}

	/**
	 * 处理点击
	 * 
	 * @param x
	 *            点击的x与中心x的距离
	 * @param y
	 *            点击的y与中心y的距离
	 */
	public void onClick(float x, float y) {
		int index = 0;
		// atan yields -90..90, and adding 180 to negatives gives 0..180 measured from the left: dx
		// 100, dy 100 gives 45, index 1; dx -100, dy 100 gives 135, index -1; a tap straight above
		// the centre gives 90, index 0.
		double clickDegree = Math.toDegrees(Math.atan(y / x));
		if (clickDegree < 0) {
			clickDegree += 180;
		}
		if (clickDegree <= DEGREE_FIRST_PART) {
			index = 2;
		} else if (DEGREE_FIRST_PART < clickDegree && clickDegree <= DEGREE_SECOND_PART) {
			index = 1;
		} else if (DEGREE_SECOND_PART < clickDegree && clickDegree <= DEGREE_THIRD_PART) {
			index = 0;
		} else if (DEGREE_THIRD_PART < clickDegree && clickDegree <= DEGREE_FOUTH_PART) {
			index = -1;
		} else if (DEGREE_FOUTH_PART < clickDegree) {
			index = -2;
		}
		rotateByPart(index);
	}

	private SwitchCallBack callBack;

	public void setOnSwitch(SwitchCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Receives the part index 0..7 after a finished animation; it is invoked from the Timer
	 * thread.
	 */
	public interface SwitchCallBack {
		void onSwitch(int index);
	}
}
