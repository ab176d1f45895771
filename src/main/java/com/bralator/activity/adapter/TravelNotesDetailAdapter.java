/*
 * Lists travel note entries, each with a title, an optional memo and up to two images whose height
 * follows a fixed ratio. An empty memo or image path hides the matching view. Tapping a shown
 * image opens the picture screen with that image's path and a marker value of 1. Entries are
 * appended or cleared without a refresh, so the caller notifies the adapter afterward.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.TravelNotesDetailItemInfo;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.StringUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class TravelNotesDetailAdapter extends LvggBaseAdapter {

    /**
     * Width-to-height ratio of about 1.85 (280 / 151.2), used for both images.
     */
    private float ratio = 280.0f / 151.2f;
    
    private List<TravelNotesDetailItemInfo> travelDetailItemInfo;

    public TravelNotesDetailAdapter(Activity activity) {
        super(activity);

        int width = getScreenWidth() - getDimen(R.dimen.space_10) * 2;
        // Height comes from the screen width less two space_10 margins; ViewHolder applies it to
        // both images.
        this.rivHeight = getRatioHeight(width, ratio);

        travelDetailItemInfo = new ArrayList<TravelNotesDetailItemInfo>(0);
    }

    public void clearNotes() {
        travelDetailItemInfo.clear();
    }

    public void addNotes(List<TravelNotesDetailItemInfo> travelNotesDetailItemInfo) {
        this.travelDetailItemInfo.addAll(travelNotesDetailItemInfo);
    }

    @Override
    public int getCount() {
        return travelDetailItemInfo.size();
    }

    @Override
    public TravelNotesDetailItemInfo getItem(int position) {
        return travelDetailItemInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TravelNotesDetailItemInfo itemInfo = travelDetailItemInfo.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getContentView(R.layout.item_travel_detail);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(itemInfo.getTitle());

        String memo = itemInfo.getMemo();
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier entry that had no memo.
        if (StringUtil.isEmpty(memo)) {
            viewHolder.content.setVisibility(View.GONE);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(memo);
        }
        // The array must hold at least two entries, since indexes 0 and 1 are read directly.
        final String[] imgList = itemInfo.getUriList();
        if (StringUtil.isEmpty(imgList[0])) {
            viewHolder.img1.setVisibility(View.GONE);
        } else {
            // A GONE image receives no clicks, so the listeners below act only for images that are
            // shown.
            viewHolder.img1.showImage(imgList[0]);
            viewHolder.img1.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isEmpty(imgList[1])) {
            viewHolder.img2.setVisibility(View.GONE);
        } else {
            viewHolder.img2.showImage(imgList[1]);
            viewHolder.img2.setVisibility(View.VISIBLE);
        }
        
        // The click handlers capture the final imgList, so a tap opens the paths of the entry this
        // row shows now.
        viewHolder.img1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle img = new Bundle();
                img.putString("img_path", imgList[0]);
                img.putInt("img_sign", 1);//从游记详情跳过去的，标记一下
                ActivityUtil.goPic(activity, img);
            }
        });
        viewHolder.img2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle img = new Bundle();
                img.putString("img_path", imgList[1]);
                img.putInt("img_sign", 1);//从游记详情跳过去的，标记一下
                ActivityUtil.goPic(activity, img);
            }
        });
        
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        RatableImageView img1;
        RatableImageView img2;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.travel_detail_item_title);
            content = (TextView) view.findViewById(R.id.travel_detail_item_content);
            img1 = (RatableImageView) view.findViewById(R.id.travel_detail_item_img1);
            img2 = (RatableImageView) view.findViewById(R.id.travel_detail_item_img2);

            img1.setHeight(rivHeight);
            img2.setHeight(rivHeight);
        }
    }
    
    
}
