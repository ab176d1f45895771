/*
 * Pages through a fixed set of guide images in a PagerAdapter and puts a start button on the last
 * page. All page views are inflated once, when the adapter is built, and kept in the holder.
 * instantiateItem and destroyItem therefore add and remove the same cached views rather than
 * inflating new ones. Pressing start records that the guide has been seen and goes to the home
 * screen.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bralator.R;
import com.bralator.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {

	private final Activity activity;
	private final LayoutInflater inflater;
	private final GuideItemHolder holder;

	public GuideAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		holder = new GuideItemHolder();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(holder.getItem(position));
	}

	@Override
	public int getCount() {
		return holder.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View item = holder.getItem(position);
		container.addView(item, 0);
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page is the view itself, so the key returned by instantiateItem is compared by
		// identity.
		return view == obj;
	}

	private final class GuideItemHolder {

		/**
		 * One page per entry; this array's length sets both the page count and which page gets the
		 * start button.
		 */
		final int[] resIds = { R.drawable.img_guide_1, R.drawable.img_guide_2,
				R.drawable.img_guide_3, R.drawable.img_guide_4 };

		List<View> views;

		public GuideItemHolder() {
			views = new ArrayList<View>();

			for (int resId : resIds) {
				View view = inflater.inflate(R.layout.item_guide, null);
				ImageView iv = (ImageView) view.findViewById(R.id.guide_image);
				iv.setImageResource(resId);
				views.add(view);
			}

			// Only the last page's start button is made visible here; on the other pages the
			// button keeps the layout's default visibility.
			showButton(views.get(resIds.length - 1));
		}

		private void showButton(View view) {
			Button start = (Button) view.findViewById(R.id.guide_start);
			start.setVisibility(View.VISIBLE);
			start.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					setGuided();
					ActivityUtil.goHome(activity);
				}
			});
		}

		/**
		 * Records first_login as false in the "lvgg" preferences. commit writes synchronously, so
		 * the flag is stored before goHome runs.
		 */
		private void setGuided() {
			SharedPreferences preferences = activity.getSharedPreferences(
					"lvgg", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("first_login", false);
			editor.commit();
		}

		private View getItem(int i) {
			return views.get(i);
		}

		private int getCount() {
			return views.size();
		}

	}

}
