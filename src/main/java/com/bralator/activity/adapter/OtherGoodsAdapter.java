/*
 * Lists goods from a list given at construction, held rather than copied, showing image, name and
 * a price formatted by CommonUtil.formatMoney inside a currency string resource.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.OtherGoods;
import com.bralator.utils.CommonUtil;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class OtherGoodsAdapter extends LvggBaseAdapter {

	/**
	 * Must not be null, since getCount and getItem use it directly.
	 */
	private List<OtherGoods> otherGoodsList;

	public OtherGoodsAdapter(Activity activity,
			List<OtherGoods> otherGoodsList) {
		super(activity);
		this.otherGoodsList = otherGoodsList;
	}

	@Override
	public int getCount() {
		return otherGoodsList.size();
	}

	@Override
	public OtherGoods getItem(int position) {
		return otherGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return otherGoodsList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getContentView(R.layout.other_goods_item);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OtherGoods otherGoods = getItem(position);
		// A goods id of 0 skips binding and clears the row, so a recycled view shows nothing.
		if (otherGoods.getId() != 0) {
			// Visibility is reset here because a recycled view may have been hidden by the id-0
			// branch.
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.image.showImage(otherGoods.getUri());
			viewHolder.name.setText(otherGoods.getName());
			String price = CommonUtil.formatMoney(otherGoods.getPrice());
			viewHolder.price.setText(getString(R.string.unit_rmb_sign_date,
					price));
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so the empty row keeps the same
			// size as filled ones.
			viewHolder.image.setVisibility(View.INVISIBLE);
			viewHolder.name.setText("");
			viewHolder.price.setText("");
		}
		return convertView;
	}

	private final class ViewHolder {
		RatableImageView image;
		TextView name;
		TextView price;

		public ViewHolder(View view) {
			image = (RatableImageView) view.findViewById(R.id.other_goods_image);
			name = (TextView) view.findViewById(R.id.other_goods_name);
			price = (TextView) view.findViewById(R.id.other_goods_price);
		}
	}

}
