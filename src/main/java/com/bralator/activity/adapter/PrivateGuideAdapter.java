/*
 * Lists private guides with an avatar, nickname, gender icon, age group, optional job, car label,
 * evaluation bar and a row of tags. A sex value of 1 gives blue styling to the age text and tags,
 * and any other value gives red. Tags are added in order while their estimated total width stays
 * below the space beside the avatar, worked out once in the constructor.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.PrivateGuide;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.List;

/**
 * 私人导游
 */
public class PrivateGuideAdapter extends LvggBaseAdapter {
	private List<PrivateGuide> data;
	private int tagLayoutWidth;

	public PrivateGuideAdapter(Activity activity, List<PrivateGuide> data) {
		super(activity);
		this.data = data;
		// The tag space is the screen width minus three space_5 gaps, the space_70 area and one
		// space_10.
		tagLayoutWidth = getScreenWidth() - getDimen(R.dimen.space_5) * 3 - getDimen(R.dimen.space_70)
				- getDimen(R.dimen.space_10);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_private_guide, null);
			vh = new ViewHolder();
			vh.rivIcon = (RatableImageView) convertView.findViewById(R.id.item_riv_icon);
			vh.tvNickname = (TextView) convertView.findViewById(R.id.item_tv_nickname);
			vh.ivGender = (ImageView) convertView.findViewById(R.id.item_iv_gender);
			vh.tvAgeGroup = (TextView) convertView.findViewById(R.id.item_tv_age_group);
			vh.layoutTags = (LinearLayout) convertView.findViewById(R.id.item_layout_tag);
			vh.tvJob = (TextView) convertView.findViewById(R.id.item_tv_job);
			vh.tvHasCar = (TextView) convertView.findViewById(R.id.item_tv_has_car);
			vh.pbEvaluation = (ProgressBar) convertView.findViewById(R.id.item_pb_evaluation);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PrivateGuide guide = data.get(position);
		vh.rivIcon.showImage(guide.getIcon());
		vh.tvNickname.setText(guide.getNickname());
		if (guide.getSex() == 1) {
			vh.ivGender.setImageResource(R.drawable.gender_male);
			vh.tvAgeGroup.setTextColor(getColor(R.color.blue));
		} else {
			vh.ivGender.setImageResource(R.drawable.gender_female);
			vh.tvAgeGroup.setTextColor(getColor(R.color.guide_gender_red));
		}
		vh.tvAgeGroup.setText(DateUtil.getAgeGroup(activity, guide.getBirthday()));
		String job = guide.getJob();
		// Only null hides the job; an empty string still shows an empty view.
		if (job == null) {
			vh.tvJob.setVisibility(View.GONE);
		} else {
			vh.tvJob.setVisibility(View.VISIBLE);
			vh.tvJob.setText(guide.getJob());
		}
		vh.tvHasCar.setVisibility(guide.getHasCar() == 1 ? View.VISIBLE : View.GONE);
		// The bar shows the share of positive evaluations as a percentage.
		vh.pbEvaluation.setProgress(getProgress(guide.getPosiNum(), guide.getNegaNum()));
		showTags(vh, guide.getTag(), guide.getSex());
		return convertView;
	}

	/**
	 * The result is truncated by integer division. For example, 3 positive and 1 negative give 75,
	 * and 2 and 1 give 66. With no evaluations at all it returns 50 and avoids dividing by zero.
	 */
	private int getProgress(int posiNum, int negaNum) {
		int total = posiNum + negaNum;
		return total == 0 ? 50 : posiNum * 100 / total;
	}

	private void showTags(ViewHolder vh, List<String> tagList, int sex) {
		// Tags from a recycled row are removed first so they do not pile up.
		vh.layoutTags.removeAllViews();
		if (tagList != null) {
			// One LayoutParams instance, with a right margin of space_3, is shared by every tag in
			// the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int leftMargin = getDimen(R.dimen.space_3);
			lp.setMargins(0, 0, leftMargin, 0);
			int totalTagWidth = 0;
			for (String tag : tagList) {
				totalTagWidth += getTagWidth(tag);
				// The sum includes the current tag, so the first tag that would reach the limit
				// ends the loop and no later, shorter tag is tried. With a limit of 300 and widths
				// 120, 150 and 40, the first two are added (270) and the third makes 310, which
				// stops the loop.
				if (totalTagWidth >= tagLayoutWidth) {
					return;
				}
				TextView tvTag = (TextView) inflater.inflate(R.layout.item_private_guide_tag, null);
				tvTag.setLayoutParams(lp);
				if (sex == 1) {
					tvTag.setBackgroundResource(R.drawable.blue_tag_bg);
					tvTag.setTextColor(getColor(R.color.blue));
				} else {
					tvTag.setBackgroundResource(R.drawable.red_tag_bg);
					tvTag.setTextColor(getColor(R.color.guide_gender_red));
				}
				tvTag.setText(tag);
				vh.layoutTags.addView(tvTag);
			}
		}
	}

	/**
	 * The width is estimated, not measured: three space_3 paddings plus one font_ss per character.
	 * A null tag counts as 0.
	 */
	private int getTagWidth(String tagText) {
		return tagText == null ? 0 : getDimen(R.dimen.space_3) * 3 + getDimen(R.dimen.font_ss)
				* tagText.length();
	}

	class ViewHolder {
		RatableImageView rivIcon;
		TextView tvNickname;
		ImageView ivGender;
		TextView tvAgeGroup;
		LinearLayout layoutTags;
		TextView tvJob;
		TextView tvHasCar;
		ProgressBar pbEvaluation;
	}
}
