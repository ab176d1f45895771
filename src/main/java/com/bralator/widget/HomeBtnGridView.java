package com.bralator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The home page category grid. It measures to the height of all its rows, because the page
 * scrolls as a whole.
 */
public class HomeBtnGridView extends GridView {

	public HomeBtnGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST size lets GridView measure every row instead of one screen.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
