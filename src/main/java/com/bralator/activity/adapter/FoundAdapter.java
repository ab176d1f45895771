/*
 * Shows Found entries as rows holding an image of fixed height, a positive count and a comment
 * count, and sends taps on the image and on the share area to one listener. The image height is
 * computed once in the constructor from the screen width and a fixed ratio. It is stored in the
 * inherited rivHeight, and each new holder applies it.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Found;
import com.bralator.listener.OnClientClickListener;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class FoundAdapter extends LvggBaseAdapter {

	/**
	 * Width-to-height ratio passed to getRatioHeight; it is the same value as the base class's
	 * default ratio.
	 */
	private float ratio = 1.8518518f;

	private List<Found> founds = new ArrayList<Found>(0);

	private OnClientClickListener<Found> clientClickListener;

	public FoundAdapter(Activity activity) {
		super(activity);

		// The image width is the screen width less one space_10 margin on each side. For example,
		// 1080 px with 10 px margins leaves 1040 px.
		int width = getScreenWidth() - getDimen(R.dimen.space_10) * 2;
		this.rivHeight = getRatioHeight(width, ratio);
	}

	public void clearFound() {
		founds.clear();
	}

	public void addFound(List<Found> founds) {
		this.founds.addAll(founds);
	}

	public void setClientClickListener(
			OnClientClickListener<Found> clientClickListener) {
		this.clientClickListener = clientClickListener;
	}

	@Override
	public int getCount() {
		return founds.size();
	}

	@Override
	public Found getItem(int i) {
		return founds.get(i);
	}

	@Override
	public long getItemId(int i) {
		return founds.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		FoundHolder foundH = null;
		if (view == null) {
			view = getContentView(R.layout.item_found);
			foundH = new FoundHolder(view);
			view.setTag(foundH);
		} else {
			foundH = (FoundHolder) view.getTag();
		}
		Found found = getItem(i);
		foundH.image.showImage(found.getUri());
		foundH.goodNum.setText(new StringBuilder(String.valueOf(found.getPosiNum())).toString());
		foundH.commentNum.setText(new StringBuilder(String.valueOf(found.getCommentCount())).toString());
		// Listeners are bound again on each bind, so the captured entry and position follow the
		// row when it is recycled.
		foundH.bindClientClick(found, i);

		return view;

	}

	private final class FoundHolder {

		RatableImageView image;
		LinearLayout good;
		LinearLayout comment;
		LinearLayout share;

		TextView goodNum;
		TextView commentNum;

		public FoundHolder(View view) {
			image = (RatableImageView) view.findViewById(R.id.found_image);
			good = (LinearLayout) view.findViewById(R.id.found_good);
			comment = (LinearLayout) view.findViewById(R.id.found_comment);
			share = (LinearLayout) view.findViewById(R.id.found_share);

			goodNum = (TextView) view.findViewById(R.id.good_num);
			commentNum = (TextView) view.findViewById(R.id.comment_num);

			image.setHeight(rivHeight);
		}

		/**
		 * If no listener is set, nothing is bound, so setClientClickListener must be called before
		 * rows are first shown for taps to work. The image and the share area share one callback,
		 * and the view passed along tells them apart.
		 */
		public void bindClientClick(final Found found, final int position) {
			if (clientClickListener == null) {
				return;
			}

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clientClickListener.onClientClick(found, v, position);
				}
			});

			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clientClickListener.onClientClick(found, v, position);
				}
			});
		}

	}

}
