/*
 * Shows news items as rows with a cover image and a title that starts with an orange type tag such
 * as "[name]". The constructor loads the tag names and the orange colour once and sets a single
 * image height. getView looks up the tag for each row and colours only that prefix. Types outside
 * the array's range get no prefix.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.News;
import com.bralator.widget.RatableImageView;

import java.util.List;

/**
 * 驴友圈 adapter
 * 
 *
 */
public class DonkeyNewsAdapter extends LvggBaseAdapter {

	private List<News> data;
	
	/**
	 * One span object is shared by all rows and applied to each row's new builder.
	 */
	private ForegroundColorSpan orangeSpan;
	private String[] typeArray;
	
	public DonkeyNewsAdapter(Activity activity, List<News> data) {
		super(activity);
		this.data = data;
		
		int color = getColor(R.color.home_orange);
		orangeSpan = new ForegroundColorSpan(color);
		typeArray = resources.getStringArray(R.array.news_type_array);
		
		// The width is the screen width minus two space_10 margins, and getRatioHeight turns it
		// into the height set on every cover image.
		rivHeight = getRatioHeight(getScreenWidth() - getDimen(R.dimen.space_10) * 2, 1.8518518F);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public News getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_donkey_news, null);
			vh = new ViewHolder();
			vh.rivIcon = (RatableImageView) convertView.findViewById(R.id.item_riv_image);
			vh.rivIcon.setHeight(rivHeight);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.item_tv_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		News news = getItem(position);
		vh.rivIcon.showImage(news.getUri());
		
		//类型前缀标为橙色
		String type = "";
		// Types count from 1, so type 1 uses typeArray[0]. Type 0, negative types, and types above
		// the array length keep the empty prefix.
		if (news.getType() - 1 >= 0 && news.getType() - 1 < typeArray.length) {
			type = "[" + typeArray[news.getType() - 1] + "]";
		}
		
		String title = news.getTitle();
		SpannableStringBuilder ssb = new SpannableStringBuilder(type + title);
		// The span covers only the prefix, for example the first 4 characters of "[ab]title". With
		// an empty prefix it spans 0 to 0, and the title stays uncoloured.
		ssb.setSpan(orangeSpan, 0, type.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.tvTitle.setText(ssb);
		
		return convertView;
	}

	class ViewHolder {
		RatableImageView rivIcon;
		TextView tvTitle;
	}
}
