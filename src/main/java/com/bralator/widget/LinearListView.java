package com.bralator.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout, vertical by default, that shows every row of an adapter at once, for short
 * lists inside a ScrollView. Rows are rebuilt on notifyDataSetChanged(), called either here or on
 * the adapter. Without an adapter it is a plain LinearLayout.
 */
public class LinearListView extends LinearLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetChanged();
		}
	};

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical unless the layout says otherwise (the guide's dot row is horizontal).
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	/**
	 * Replaces the rows with the adapter's; null just clears them.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds one child per adapter row, in adapter order. Rows are built fresh (no convert view).
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
