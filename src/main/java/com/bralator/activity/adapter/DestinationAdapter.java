/*
 * Shows one row per Destination with its name, recommended-days text, memo, surroundings and up to
 * four album thumbnails, plus a tick on the row at selectedIndex. Thumbnail height is worked out
 * once in the constructor from the width passed in and applied to each newly inflated row, so all
 * thumbnails share one size. Callers set the public selectedIndex and then refresh the list to
 * move the tick.
 */
package com.bralator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Destination;
import com.bralator.widget.RatableImageView;

import java.util.List;

public class DestinationAdapter extends BaseAdapter {

	private List<Destination> data;

	private LayoutInflater inflater;

	/**
	 * -1 matches no position, so no row shows the tick.
	 */
	public int selectedIndex = -1;

	private int ivHeight;

	public DestinationAdapter(Context context, List<Destination> data, int ivWidth) {
		this.data = data;
		inflater = LayoutInflater.from(context);

		// Height comes from RatableImageView.getRatableHeight with the given width and a 4/3
		// ratio; computing it here keeps that work out of getView.
		ivHeight = RatableImageView.getRatableHeight(ivWidth, 4f / 3f);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectIndex() {
		return selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_destination, null);
			vh.tvCity = (TextView) convertView.findViewById(R.id.item_tv_city);
			vh.tvRecommend = (TextView) convertView.findViewById(R.id.item_tv_recommend);
			vh.tvBrief = (TextView) convertView.findViewById(R.id.item_tv_brief);
			vh.tvSurround = (TextView) convertView.findViewById(R.id.item_tv_surround);
			vh.rivThumbs = new RatableImageView[4];
			vh.rivThumbs[0] = (RatableImageView) convertView.findViewById(R.id.item_iv_thumb_first);
			vh.rivThumbs[1] = (RatableImageView) convertView.findViewById(R.id.item_iv_thumb_second);
			vh.rivThumbs[2] = (RatableImageView) convertView.findViewById(R.id.item_iv_thumb_third);
			vh.rivThumbs[3] = (RatableImageView) convertView.findViewById(R.id.item_iv_thumb_fourth);
			// Done only for freshly inflated rows; recycled rows keep the height set here.
			for (int i = 0; i < vh.rivThumbs.length; i++) {
				vh.rivThumbs[i].setHeight(ivHeight);
			}
			vh.rlTick = (RelativeLayout) convertView.findViewById(R.id.item_layout_tick);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Destination dest = data.get(position);
		vh.tvCity.setText(dest.getName());
		vh.tvRecommend.setText(convertView.getContext().getString(R.string.recommend_days, dest.getCommendDate()));
		vh.tvBrief.setText(dest.getMemo());
		vh.tvSurround.setText(dest.getAround());
		List<String> imageList = dest.getAlbums();
		// Slots beyond the album count are hidden with INVISIBLE, which keeps their space so rows
		// stay the same height; with two images, slots 0 and 1 show them and slots 2 and 3 are
		// hidden. Setting VISIBLE each time matters for recycled rows that hid a slot earlier.
		for (int i = 0; i < vh.rivThumbs.length; i++) {
			if (i < imageList.size()) {
				vh.rivThumbs[i].setVisibility(View.VISIBLE);
				vh.rivThumbs[i].showImage(imageList.get(i));
			} else {
				vh.rivThumbs[i].setVisibility(View.INVISIBLE);
			}
		}
		// GONE takes the tick out of the layout on unselected rows.
		vh.rlTick.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);

		return convertView;
	}

	class ViewHolder {
		TextView tvCity;
		TextView tvRecommend;
		TextView tvBrief;
		TextView tvSurround;
		RatableImageView[] rivThumbs;
		RelativeLayout rlTick;
	}

}
