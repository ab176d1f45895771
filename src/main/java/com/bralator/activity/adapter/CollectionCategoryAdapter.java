/*
 * Feeds a list of Category entries to a list view, one text label per entry, and highlights the
 * entry at currentCategory with a blue background and white text while every other row gets white
 * with black text. Callers move the highlight through setCurrentCategory, which also redraws the
 * rows.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.Category;

import java.util.List;

public class CollectionCategoryAdapter extends LvggBaseAdapter {

	private List<Category> data;
	/**
	 * Position of the highlighted row; it starts at 0, so the first entry is highlighted until set
	 * otherwise.
	 */
	private int currentCategory;

	public CollectionCategoryAdapter(Activity context, List<Category> data) {
		super(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Category getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collection_category,
					null);
			vh.btnCategory = (TextView) convertView
					.findViewById(R.id.item_tv_category);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.btnCategory.setText(getItem(position).getText());
		// Both branches set background and text color because a recycled row may still carry the
		// other style.
		if (position == currentCategory) {
			vh.btnCategory.setBackgroundResource(R.drawable.btn_category_blue);
			vh.btnCategory.setTextColor(resources.getColor(R.color.white));
		} else {
			vh.btnCategory.setBackgroundResource(R.drawable.btn_category_white);
			vh.btnCategory.setTextColor(resources.getColor(R.color.black));
		}

		return convertView;
	}

	public int getCurrentCategory() {
		return currentCategory;
	}

	public void setCurrentCategory(int currentCategory) {
		this.currentCategory = currentCategory;
		// Redraws the rows so the old and new positions swap styles.
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView btnCategory;
	}

}
