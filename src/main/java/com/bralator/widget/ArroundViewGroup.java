/*
 * Lays out a radial menu and animates its entrance. The last child sits at the centre, and every
 * other child sits on a circle whose radius is two fifths of the width, in one of seven evenly
 * spaced slots. onDraw paints four concentric background discs scaled by ratio, which a Handler
 * grows from 0 towards 1. showAnim binds Category data and click handling to the ring children,
 * fades the centre in and flies each bound child out from the centre. It needs a completed layout
 * first, since it relies on childCount and the child positions set in onLayout.
 */
package com.bralator.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Category;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;

import java.util.List;

/**
 * 附近自定义容器
 * 
 */
public class ArroundViewGroup extends ViewGroup {
	/**
	 * 子View的个数
	 */
	private int childCount;

	/**
	 * 自身宽度
	 */
	private int viewSize;

	/**
	 * 基准半径
	 */
	private int baseRadius;

	/**
	 * Centre of this view in its own coordinates, recomputed on every onLayout.
	 */
	private int centerX;
	private int centerY;

	/**
	 * 背景底色数组
	 */
	private int[] bgColorArray = { 0xfffcfcfc, 0xfff6f6f6, 0xfff0f0f0,
			0xffe4e4e4 };

	/**
	 * Growth factor for the background discs; at 0 every disc has zero radius, so nothing shows
	 * until showAnim starts the handler.
	 */
	private float ratio = 0f;

	/**
	 * 数据基础Bean类
	 */
	private List<Category> infoList;

	public ArroundViewGroup(Context context) {
		super(context);
	}

	public ArroundViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArroundViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		childCount = getChildCount();
		centerX = (r - l) / 2;
		centerY = (b - t) / 2;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			Rect rect;
			// Child order matters: ring slots are assigned by index, and the last child added is
			// always treated as the centre.
			if (i == childCount - 1) { // 最后一个子View是中心View
				rect = getCenterChildRect(child);
			} else {
				rect = getArroundChildRect(child, i, t);
			}
			child.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * The left/top offset comes from the centre icon dimension but the size comes from the child's
	 * measurement, so the child is exactly centred only when the two match.
	 */
	private Rect getCenterChildRect(View child) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		int imageSize = getResources().getDimensionPixelSize(
				R.dimen.arround_icon_size_center);
		int l = centerX - imageSize / 2;
		int t = centerY - imageSize / 2;
		return new Rect(l, t, l + child.getMeasuredWidth(), t
				+ child.getMeasuredHeight());
	}

	/**
	 * Slot angle is index times 2π/7, measured clockwise from straight up. With baseRadius 200,
	 * index 0 gives dx=1, dy=201; index 1 (≈0.898 rad) gives dx=(int)156.4+1=157 and
	 * dy=(int)124.7+1=125.
	 */
	private Rect getArroundChildRect(View child, int index, int top) {
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		double c = (Math.PI * 2 / 7) * index;
		int dx = (int) (baseRadius * Math.sin(c)) + 1;
		int dy = (int) (baseRadius * Math.cos(c)) + 1;
		int l = centerX + dx - w / 2;
		int t = centerY - dy - w / 2;
		return new Rect(l, t, l + w, t + h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewSize = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a 500 px wide view gives a ring radius of 200 px, which also caps the
		// largest background disc.
		baseRadius = viewSize * 2 / 5;
		// Children get the parent's own specs, so their measured sizes feed directly into the
		// rectangles built in onLayout.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		// Largest disc first, in the lightest colour, with each darker, smaller one painted over
		// it. At ratio 1 and baseRadius 200 the radii are 200, 150, 100 and 50.
		for (int i = 0; i < bgColorArray.length; i++) {
			p.setColor(bgColorArray[i]);
			float radius = ratio * baseRadius * (bgColorArray.length - i)
					/ bgColorArray.length;
			canvas.drawCircle(centerX, centerY, radius, p);
		}
	}

	/**
	 * Each message adds 0.05 to ratio and redraws, then reposts itself after 10 ms while ratio is
	 * below 1, so growth from 0 takes about twenty steps.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ratio += 0.05f;
			invalidate();
			if (ratio < 1f) {
				handler.sendEmptyMessageDelayed(1, 10);
			}
		}
	};

	/**
	 * A null list does nothing. Ring children with no matching list entry get no data, no listener
	 * and no animation.
	 */
	public void showAnim(final Activity activity, List<Category> infoList) {
		if (infoList != null) {
			this.infoList = infoList;
			final int DURATION = 500;

			Animation alphaAnim = new AlphaAnimation(0f, 1f);
			alphaAnim.setDuration(DURATION);
			// The centre fades in over 500 ms while the first handler message starts the disc
			// growth.
			getChildAt(childCount - 1).startAnimation(alphaAnim);
			handler.sendEmptyMessage(1);

			for (int i = 0; i < childCount - 1; i++) {
				if (i < infoList.size()) {
					View v = getChildAt(i);
					final Category btnInfo = infoList.get(i);
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UMStatisticUtil.onEvent(getContext(),
									"Near",
									"\u9644\u8fd1",
									btnInfo.getName());
							// The tapped category's id and name go into the bundle, together with
							// the saved country and city ids.
							Bundle bundle = new Bundle();
							bundle.putInt("categoryId", btnInfo.getId());
							bundle.putString("categoryName", btnInfo.getName());
							bundle.putInt("countryId",
									SharedPreferenceUtil.getCountryId());
							bundle.putInt("cityId",
									SharedPreferenceUtil.getCityId());
							ActivityUtil.goEnjoyList(activity, bundle);
						}
					});
					RatableImageView rivIcon = (RatableImageView) v
							.findViewById(R.id.item_riv_icon);
					TextView tvName = (TextView) v
							.findViewById(R.id.item_tv_name);
					rivIcon.showImage(btnInfo.getIcon());
					tvName.setText(btnInfo.getName());

					// Offsets from the child's centre to the group centre, so the translation
					// starts centred and ends at the laid-out spot. With centerX 250, left 380 and
					// width 100, fromX = 250−380−50 = −180.
					int fromX = centerX - v.getLeft()
							- (v.getRight() - v.getLeft()) / 2;
					int fromY = centerY - v.getTop()
							- (v.getBottom() - v.getTop()) / 2;
					Animation translateAnim = new TranslateAnimation(
							Animation.ABSOLUTE, fromX, Animation.RELATIVE_TO_SELF,
							0, Animation.ABSOLUTE, fromY,
							Animation.RELATIVE_TO_SELF, 0);
					translateAnim.setDuration(DURATION);

					// The same fade instance used on the centre is reused here, so every bound
					// ring child fades over the same 500 ms.
					AnimationSet set = new AnimationSet(false);
					set.addAnimation(alphaAnim);
					set.addAnimation(translateAnim);
					v.startAnimation(set);
				}
			}
		}
	}
}
