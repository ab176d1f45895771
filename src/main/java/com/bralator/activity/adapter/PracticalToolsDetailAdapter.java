/*
 * Shows a tool's detail entries, each with an optional title, text and image. A field that
 * StringUtil.isEmpty reports as empty hides its view. Tapping the image opens the picture screen
 * with the entry's image path. clearTools and addTools manage the list, and callers must refresh
 * the view after using them.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.ToolsItemInfo;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.StringUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class PracticalToolsDetailAdapter extends LvggBaseAdapter {
	private List<ToolsItemInfo> toolsDetail = new ArrayList<ToolsItemInfo>(0);
	private static final float ratio = 1.8518518f;

	public PracticalToolsDetailAdapter(Activity activity) {
		super(activity);
		// The image width is the screen minus two space_15 margins, and its height comes from that
		// width at the fixed ratio.
		int width = getScreenWidth() - getDimen(R.dimen.space_15) * 2;
		rivHeight = getRatioHeight(width, ratio);
	}

	public void clearTools() {
		toolsDetail.clear();
	}

	public void addTools(List<ToolsItemInfo> toolsDetail) {
		this.toolsDetail.addAll(toolsDetail);
	}

	@Override
	public int getCount() {
		return toolsDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return toolsDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ToolsItemInfo tInfo = toolsDetail.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = getContentView(R.layout.tools_detail_for_item);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each field sets its visibility both ways, because a recycled row may still carry the
		// hidden or shown state of another entry.
		if (StringUtil.isEmpty(tInfo.getTitle())) {
			viewHolder.toolsItemTitle.setVisibility(View.GONE);
		} else {
			viewHolder.toolsItemTitle.setVisibility(View.VISIBLE);
			viewHolder.toolsItemTitle.setText(tInfo.getTitle());
		}
		if (StringUtil.isEmpty(tInfo.getContext())) {
			viewHolder.toolsItemContent.setVisibility(View.GONE);
		} else {
			viewHolder.toolsItemContent.setVisibility(View.VISIBLE);
			viewHolder.toolsItemContent.setText(tInfo.getContext());
		}
		if (StringUtil.isEmpty(tInfo.getUri())) {
			viewHolder.toolsItemImg.setVisibility(View.GONE);
		} else {
			viewHolder.toolsItemImg.setVisibility(View.VISIBLE);
			viewHolder.toolsItemImg.showImage(tInfo.getUri());
		}
		// The listener is bound on every call, so a recycled row passes the current entry's path.
		viewHolder.toolsItemImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle img = new Bundle();
				img.putString("img_path", tInfo.getUri());
				img.putInt("img_sign", 1);
				ActivityUtil.goPic(activity, img);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RatableImageView toolsItemImg;
		TextView toolsItemTitle;
		TextView toolsItemContent;

		public ViewHolder(View view) {
			toolsItemTitle = (TextView) view.findViewById(R.id.tools_detail_item_title);
			toolsItemContent = (TextView) view.findViewById(R.id.tools_detail_item_content);
			toolsItemImg = (RatableImageView) view.findViewById(R.id.tools_detail_item_img);
			toolsItemImg.setHeight(rivHeight);
		}
	}
}
