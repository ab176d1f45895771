/*
 * Base class for the list adapters. It keeps the host activity, its resources and an inflater, and
 * wraps resource lookups and image-sizing helpers. Subclasses set the shared rivHeight in their
 * constructors, and their row holders apply it to image views.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralator.R;
import com.bralator.widget.RatableImageView;

public abstract class LvggBaseAdapter extends BaseAdapter {

	protected final Activity activity;

	protected final Resources resources;

	protected final LayoutInflater inflater;

	/**
	 * Pixel height for image views; it stays 0 unless a subclass computes it with getRatioHeight.
	 */
	protected int rivHeight;

	public LvggBaseAdapter(Activity activity) {

		this.activity = activity;
		this.resources = activity.getResources();
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Inflates with no parent, so the layout's root layout_* attributes are ignored and the list
	 * supplies default layout params.
	 */
	protected final View getContentView(int resouce) {
		return inflater.inflate(resouce, null);
	}

	/**
	 * return 获取屏幕宽度
	 * */
	protected final int getScreenWidth() {
		return RatableImageView.getScreenWidth(activity);
	}

	/**
	 * @param width
	 *            int 像素宽度
	 * @param ratio
	 *            比例
	 * @return int 比率像素高度
	 * */
	protected final int getRatioHeight(int width, float ratio) {
		return RatableImageView.getRatableHeight(width, ratio);
	}

	/**
	 * @param width
	 *            int 像素宽度
	 * @return int 默认比率像素高度
	 * */
	protected final int getRatioHeight(int width) {
		// Uses the same ratio that FoundAdapter passes explicitly.
		return RatableImageView
				.getRatableHeight(width, 1.8518518f);
	}

	protected final float getDimension(int id) {
		return resources.getDimension(id);
	}

	protected final int getColor(int resId) {
		return resources.getColor(resId);
	}

	/**
	 * Returns a whole pixel size, while getDimension returns the raw float.
	 */
	protected final int getDimen(int resId) {
		return resources.getDimensionPixelSize(resId);
	}

	protected final String getString(int resId, Object... formatArgs) {
		return resources.getString(resId, formatArgs);
	}

	protected final Drawable getDrawable(int resId) {
		return resources.getDrawable(resId);
	}

	/**
	 * Sex 1 shows the male icon and 2 the female icon. Any other value, including 3, sets the view
	 * to GONE and frees its space. A null view is ignored.
	 */
	protected final void showGender(ImageView ivGender, int sex) {
		if (ivGender != null) {
			switch (sex) {
			case 1:
				ivGender.setVisibility(View.VISIBLE);
				ivGender.setImageResource(R.drawable.gender_male);
				break;
			case 2:
				ivGender.setVisibility(View.VISIBLE);
				ivGender.setImageResource(R.drawable.gender_female);
				break;
			default:
				ivGender.setVisibility(View.GONE);
				break;
			}
		}
	}

}
