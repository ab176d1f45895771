/*
 * Feeds a list view with Enjoy entries, which callers load through clearEnjoy and addEnjoy.
 * getView reuses each row through a holder kept as the row's tag. It then binds the icon, a name
 * that falls back to the title, a trade area that depends on the stored country id, a memo that
 * falls back to the context text, and the positive and negative counts with a rating bar derived
 * from them.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Enjoy;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class EnjoyAdapter extends LvggBaseAdapter {

	/**
	 * Callers change this list only through clearEnjoy and addEnjoy, and neither method refreshes
	 * the view, so the caller must call notifyDataSetChanged afterwards.
	 */
	private final List<Enjoy> enjoyList;

	public EnjoyAdapter(Activity activity) {
		super(activity);
		this.enjoyList = new ArrayList<Enjoy>();
	}

	public void clearEnjoy() {
		enjoyList.clear();
	}

	/**
	 * Appends without removing duplicates; passing a null list makes addAll throw.
	 */
	public void addEnjoy(List<Enjoy> enjoys) {
		enjoyList.addAll(enjoys);
	}

	@Override
	public int getCount() {
		return enjoyList.size();
	}

	@Override
	public Enjoy getItem(int position) {
		return enjoyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the entry's own id, not its position.
		return enjoyList.get(position).getId();
	}

	/**
	 * Gives the positive share as a percentage, truncated by integer division. 3 positive and 1
	 * negative give 300 / 4 = 75, and 2 and 1 give 66. With no votes the bar sits at 50 rather
	 * than dividing by zero.
	 */
	private int getProgress(int posiNum, int negaNum) {
		int total = posiNum + negaNum;
		return (total == 0) ? 50 : ((posiNum * 100) / total);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnjoyItemHolder holder = null;
		if (convertView == null) {
			convertView = getContentView(R.layout.item_enjoy);
			holder = new EnjoyItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (EnjoyItemHolder) convertView.getTag();
		}

		Enjoy enjoy = getItem(position);

		holder.image.showImageMiddle(enjoy.getIcon());
		// 优先获取名称 名称为空时，选择 title
		String name = enjoy.getName();
		if (StringUtil.isEmpty(name)) {
			name = enjoy.getTitle();
		}
		holder.name.setText(name);

		// When the stored country id is 5 the trade area is hidden. Otherwise it is made visible
		// again, which matters because a recycled row may have been hidden earlier.
		int countryId = SharedPreferenceUtil.getCountryId();
		if(countryId == 5){
			holder.tradeArea.setVisibility(View.GONE);
		}else{
			holder.tradeArea.setText(enjoy.getArea_address());
			holder.tradeArea.setVisibility(View.VISIBLE);
		}
		// 优先获取memo memo为空时，选择 context
		String memo = enjoy.getMemo();
		if (StringUtil.isEmpty(memo)) {
			memo = enjoy.getContext();
		}
		holder.memo.setText(memo);

		int posiNum = enjoy.getPosiNum();
		int negaNum = enjoy.getNegaNum();
		holder.goodNum.setText(String.valueOf(posiNum));
		holder.badNum.setText(String.valueOf(negaNum));
		holder.rating.setProgress(getProgress(posiNum, negaNum));

		return convertView;
	}

	private final class EnjoyItemHolder {

		RatableImageView image;
		TextView name;
		TextView memo;
		TextView goodNum;
		TextView badNum;
		ProgressBar rating;

		TextView tradeArea;

		public EnjoyItemHolder(View view) {

			image = (RatableImageView) view.findViewById(R.id.poi_image);
			name = (TextView) view.findViewById(R.id.poi_name);
			tradeArea = (TextView) view.findViewById(R.id.poi_trade_area);
			memo = (TextView) view.findViewById(R.id.poi_memo);
			goodNum = (TextView) view.findViewById(R.id.poi_good_num);
			badNum = (TextView) view.findViewById(R.id.poi_bad_num);
			rating = (ProgressBar) view.findViewById(R.id.poi_rating);

		}
	}

}
