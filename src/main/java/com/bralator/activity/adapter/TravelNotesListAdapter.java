/*
 * Supplies the rows of a travel-notes list. Items are appended with addNotes and removed with
 * clearNotes; neither method notifies the list, so callers must call notifyDataSetChanged
 * afterwards. Each row view is inflated once, and its child views are cached in a ViewHolder
 * stored as the view's tag. On every getView the row is refilled from the TravelNotesItemInfo at
 * that position. The height of the large image is computed once in the constructor and applied to
 * every new holder.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.TravelNotesItemInfo;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class TravelNotesListAdapter extends LvggBaseAdapter {
    /**
     * Passed to getRatioHeight together with the content width to derive rivHeight.
     */
    private float ratio = 1.8518518f;

    private List<TravelNotesItemInfo> travelNotesItemInfos;

    public TravelNotesListAdapter(Activity activity) {
        super(activity);
        // The image spans the screen width minus two space_10 margins; for example, a 1080 px
        // screen with a 30 px margin leaves 1020 px.
        int rivSpaceWidth = 2 * getDimen(R.dimen.space_10);
        int rivContentWidth = getScreenWidth() - rivSpaceWidth;
        // Computed once here, so every row's background image gets the same height however many
        // rows are created.
        rivHeight = getRatioHeight(rivContentWidth, ratio);
        // The adapter owns this list; addNotes copies the elements into it rather than keeping the
        // caller's list.
        travelNotesItemInfos = new ArrayList<TravelNotesItemInfo>(0);
    }

    public void clearNotes() {
        this.travelNotesItemInfos.clear();
    }

    public void addNotes(List<TravelNotesItemInfo> travelNotesItemInfos) {
        // Appends after the existing items, so paging callers add each page in order. A null
        // argument makes ArrayList.addAll throw a NullPointerException.
        this.travelNotesItemInfos.addAll(travelNotesItemInfos);
    }

    @Override
    public int getCount() {
        return travelNotesItemInfos.size();
    }

    @Override
    public TravelNotesItemInfo getItem(int position) {
        return travelNotesItemInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across clearNotes or
        // reordering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        TravelNotesItemInfo travelInfo = getItem(position);
        // A new view is inflated only when there is nothing to recycle. Recycled views reuse the
        // holder from their tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = getContentView(R.layout.item_travel_note);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.itemBackImg.showImage(travelInfo.getUri());
        viewHolder.itemTitle.setText(travelInfo.getTitle());
        // date is in seconds
        viewHolder.itemDate.setText(DateUtil.format(travelInfo.getDate() * 1000L, "yyyy.MM.dd"));
        viewHolder.itemBrowse.setText(getString(R.string.travel_notes_bottom_browse, travelInfo.getBrowseCnt()));
        viewHolder.itemIcon.showImageMiddle(travelInfo.getIcon());
        viewHolder.itemName.setText(getString(R.string.travel_notes_bottom_by, travelInfo.getNickname()));
        viewHolder.itemPress.setText(getString(R.string.travel_notes_bottom_posi, travelInfo.getPosiNum()));
        viewHolder.itemSave.setText(getString(R.string.travel_notes_bottom_save, travelInfo.getCollectNum()));
        viewHolder.itemComand.setText(getString(R.string.travel_notes_bottom_command, travelInfo.getCommentNum()));
        return convertView;
    }

    private class ViewHolder {
        RatableImageView itemBackImg;
        TextView itemTitle;
        TextView itemDate;
        TextView itemBrowse;
        RatableImageView itemIcon;
        TextView itemName;
        TextView itemPress;
        TextView itemSave;
        TextView itemComand;

        public ViewHolder(View view) {
            itemBackImg = (RatableImageView) view.findViewById(R.id.travel_notes_item_bg);
            // The height is set only when the holder is built, and recycled views keep it.
            itemBackImg.setHeight(rivHeight);
            itemTitle = (TextView) view.findViewById(R.id.travel_notes_item_title);
            itemDate = (TextView) view.findViewById(R.id.travel_notes_item_date);
            itemBrowse = (TextView) view.findViewById(R.id.travel_notes_item_browse);
            itemIcon = (RatableImageView) view.findViewById(R.id.travel_notes_item_icon);
            itemName = (TextView) view.findViewById(R.id.travel_notes_item_nickname);
            itemPress = (TextView) view.findViewById(R.id.travel_notes_item_press);
            itemSave = (TextView) view.findViewById(R.id.travel_notes_item_store);
            itemComand = (TextView) view.findViewById(R.id.travel_notes_item_command);
        }
    }
}
