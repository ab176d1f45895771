/*
 * Shows one guide entry as a swipeable picture gallery with a row of dots that marks the current
 * page. The entry is chosen by the "detailIndex" extra, which picks both the pager background
 * colour and a nested resource array of page images. initViewPager must run before
 * initCircleLayout, because the dot count comes from pageArray. pageArray stays open for the
 * activity's lifetime and is recycled in onDestroy. Page changes reach changeCircle through the
 * pager listener.
 */
package com.bralator.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralator.R;

import java.util.ArrayList;
import java.util.List;

public class DGuideDetailActivity extends Activity {
	
	private LinearLayout circleLayout;
	private ViewPager viewPager;
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Typed array of page image ids; kept open past initViewPager because initCircleLayout reads
	 * its length, and released in onDestroy.
	 */
	private TypedArray pageArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dguide_detail);
		
		initBack();
		initViewPager();
		initCircleLayout();
	}
	
	private void initBack() {
		ImageView ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.dguide_detail_viewpager);
		// A missing extra falls back to entry 0; the same index selects both the colour and the
		// image set.
		int index = getIntent().getIntExtra("detailIndex", 0);
		Resources res = getResources();
		TypedArray colorArray = res.obtainTypedArray(R.array.dguide_detail_color_array);
		// A colour array without this index yields 0, a fully transparent background.
		viewPager.setBackgroundColor(colorArray.getColor(index, 0));
		colorArray.recycle();
		TypedArray imageArray = res.obtainTypedArray(R.array.dguide_detail_array);
		int resId = imageArray.getResourceId(index, 0);
		// Each item of the outer array is itself an array resource, so this opens the list of page
		// images for the chosen entry.
		pageArray = res.obtainTypedArray(resId);
		imageArray.recycle();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// One full-size ImageView per page; a missing id at a slot gives resource 0.
		for(int i=0; i<pageArray.length(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(lp);
			iv.setImageResource(pageArray.getResourceId(i, 0));
			viewList.add(iv);
		}
		PassPagerAdapter adapter = new PassPagerAdapter();
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}
			
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			public void onPageSelected(int index) {
				changeCircle(index);
			}
		});
	}
	
	/**
	 * 初始化小圈圈布局
	 */
	private void initCircleLayout() {
		// Adds one dot per page, matching the number of pager pages.
		circleLayout = (LinearLayout) findViewById(R.id.dguide_detail_layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i=0; i<pageArray.length(); i++) {
			View item = inflater.inflate(R.layout.item_circle, null);
			circleLayout.addView(item);
		}
		
		// Highlights the first dot only when there is at least one page, since the pager starts on
		// page 0.
		if(viewList.size() > 0) {
			changeCircle(0);
		}
	}
	
	/**
	 * 切换小圆点
	 */
	private void changeCircle(int index) {
		// Expects each child to be the item_circle layout with an ImageView as its first child;
		// only the dot whose position equals index is lit.
		for(int i=0; i<circleLayout.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) circleLayout.getChildAt(i);
			ImageView iv = (ImageView) layout.getChildAt(0);
			iv.setImageResource(i == index ? R.drawable.home_circle_light : R.drawable.home_circle);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageArray.recycle();
	}
	
	/**
	 * 展示视图，带手势滑动
	 */
	class PassPagerAdapter extends PagerAdapter {
		
		/**
		 * instantiateItem returns the page view itself, so identity is enough to match a page to
		 * its key.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		public int getCount() {
			return viewList.size();
		}
		
		/**
		 * Pages are pre-built and kept in viewList, so destroying only detaches the view and a
		 * later instantiateItem re-adds the same instance.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}
		
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}
}
