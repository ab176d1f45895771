package com.bralator.activity.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the about page: one image and one label per map. Key "itemImg" holds a drawable id as
 * decimal text, key "itemTxt" the label (AboutUsActivity.intiLstData).
 */
public class AboutUsAdapter extends LvggBaseAdapter {

	private final List<Map<String, String>> data;

	public AboutUsAdapter(Activity activity, List<Map<String, String>> data) {
		super(activity);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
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
			convertView = getContentView(R.layout.item_for_aboutus);
			vh = new ViewHolder();
			vh.ivImg = (ImageView) convertView.findViewById(R.id.aboutus_item_img);
			vh.tvTxt = (TextView) convertView.findViewById(R.id.aboutus_item_txt);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Map<String, String> item = getItem(position);
		String img = item.get("itemImg");
		// The map holds only strings, so the drawable id comes back from its decimal text. A
		// missing id clears the image of a recycled row.
		if (TextUtils.isEmpty(img)) {
			vh.ivImg.setImageDrawable(null);
		} else {
			vh.ivImg.setImageResource(Integer.parseInt(img));
		}
		vh.tvTxt.setText(item.get("itemTxt"));
		return convertView;
	}

	private static final class ViewHolder {
		ImageView ivImg;
		TextView tvTxt;
	}
}
