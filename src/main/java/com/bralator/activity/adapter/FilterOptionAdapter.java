/*
 * Lists filter options in a list view using a configurable row layout. One flag decides whether
 * icons are handled at all, and a second switches to a style that shows each option's list icon
 * and highlights the row at selectedIndex. selectedIndex is public and is also read and written
 * through setIndex and getIndex. getView reads it on each bind, so a change shows only after the
 * list is redrawn.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.EnjoyFilterOption;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选项 适配器
 * */
public class FilterOptionAdapter extends LvggBaseAdapter {

	/**
	 * This layout is inflated for every row and must contain the views that FilterOptionHolder
	 * looks up by id.
	 */
	private int itemLayoutRes;
	private final List<EnjoyFilterOption> filterOptions;
	private boolean showIcon = true;

	private boolean showListIcon = false;

	public int selectedIndex = 0;

	/**
	 * showImg sets showIcon. The two shorter constructors pass true, and the shortest one also
	 * uses the default item layout.
	 */
	public FilterOptionAdapter(Activity activity, int layout, boolean showImg) {
		super(activity);

		this.itemLayoutRes = layout;
		this.showIcon = showImg;
		filterOptions = new ArrayList<EnjoyFilterOption>();

	}

	public FilterOptionAdapter(Activity activity, int layout) {
		this(activity, layout, true);
	}

	public FilterOptionAdapter(Activity activity) {
		this(activity, R.layout.item_filter_option, true);
	}

	// 是否使用特殊样式
	public void setShowListIcon(boolean showSelect) {
		this.showListIcon = showSelect;
	}

	public void clearOption() {
		filterOptions.clear();
	}

	public void addSingleOption(EnjoyFilterOption filterOption) {
		filterOptions.add(filterOption);
	}

	/**
	 * A null list is ignored, while addSingleOption adds whatever it is given, null included.
	 */
	public void addOption(List<EnjoyFilterOption> filterOptions) {
		if (filterOptions != null) {
			this.filterOptions.addAll(filterOptions);
		}
	}

	@Override
	public int getCount() {
		return filterOptions.size();
	}

	public void setIndex(int index) {
		this.selectedIndex = index;
	}

	public int getIndex() {
		return selectedIndex;
	}

	@Override
	public EnjoyFilterOption getItem(int position) {
		return filterOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever options are cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FilterOptionHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutRes, null);
			holder = new FilterOptionHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FilterOptionHolder) convertView.getTag();
		}

		EnjoyFilterOption filterOption = filterOptions.get(position);

		holder.name.setText(filterOption.getName());

		// With showIcon false neither branch runs, so the icon, divider and background keep
		// whatever the layout or an earlier binding set.
		if (showIcon) {
			filterOption.getIcon();
			if (showListIcon) {
				String listIcon = filterOption.getList_icon();

				holder.icon.showImage(listIcon);
				holder.icon.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);

				// Only the selected row gets the category background, and every other row is reset
				// to white so a recycled row loses its old highlight. The plain style never
				// touches the background.
				int bgRes = selectedIndex == position ? R.color.enjoy_category_bg
						: R.color.white;
				holder.bg.setBackgroundResource(bgRes);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.line.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

	private final class FilterOptionHolder {

		TextView name;
		RatableImageView icon;
		View line;
		LinearLayout bg;

		public FilterOptionHolder(View view) {
			name = (TextView) view.findViewById(R.id.item_tv_name);
			icon = (RatableImageView) view.findViewById(R.id.item_iv_icon);
			line = view.findViewById(R.id.item_tv_line);
			bg = (LinearLayout) view.findViewById(R.id.item_iv_bg);
		}

	}

}
