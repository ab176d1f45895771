package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Category;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Category cells (server icon and name) in two forms:
 * <ul>
 * <li>home buttons: {@link #CategoryAdapter(Activity, List)} keeps the caller's list and uses
 * item_home_btn;</li>
 * <li>numbered places: {@link #CategoryAdapter(Activity, int)} owns its list, filled with
 * {@link #clear()} and {@link #addCategory(Category)}, and shows "n name" so row n matches the
 * map marker labelled n (TaskRequireActivity).</li>
 * </ul>
 * Every layout used needs item_riv_icon and item_tv_name; the numbered form also needs
 * item_tv_index.
 */
public class CategoryAdapter extends LvggBaseAdapter {

	private final List<Category> data;

	private final int itemLayoutRes;

	private final boolean numbered;

	public CategoryAdapter(Activity activity, List<Category> data) {
		super(activity);
		this.data = data;
		this.itemLayoutRes = R.layout.item_home_btn;
		this.numbered = false;
	}

	public CategoryAdapter(Activity activity, int layout) {
		super(activity);
		this.data = new ArrayList<Category>();
		this.itemLayoutRes = layout;
		this.numbered = true;
	}

	public void clear() {
		data.clear();
	}

	/**
	 * A null category is kept as a row too, so the numbering still follows the markers; that row
	 * shows only its number.
	 */
	public void addCategory(Category category) {
		data.add(category);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
			convertView = getContentView(itemLayoutRes);
			vh = new ViewHolder();
			vh.rivIcon = (RatableImageView) convertView.findViewById(R.id.item_riv_icon);
			vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			if (numbered) {
				vh.tvIndex = (TextView) convertView.findViewById(R.id.item_tv_index);
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (numbered) {
			vh.tvIndex.setText(String.valueOf(position + 1));
		}
		Category category = getItem(position);
		if (category == null) {
			vh.rivIcon.setImageDrawable(null);
			vh.tvName.setText(null);
		} else {
			vh.rivIcon.showImage(category.getIcon());
			vh.tvName.setText(category.getName());
		}
		return convertView;
	}

	private static final class ViewHolder {
		RatableImageView rivIcon;
		TextView tvName;
		TextView tvIndex;
	}
}
