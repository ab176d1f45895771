/*
 * Backs an expandable list of schedule entries split into fixed duration groups, whose titles and
 * icons come from parallel LvggConstant arrays indexed by group position. The caller's nested
 * childData list is shared and edited in place: each group shows its entries plus one trailing
 * row, and delete buttons remove entries from it directly before refreshing. A row's add area
 * opens the schedule chooser with every chosen id, and its detail button opens that entry's detail
 * screen. Group checkboxes mirror the expanded state and report each toggle through
 * OnExpandChangeCallBack.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.LvggConstant;
import com.bralator.dto.SingleSchedule;
import com.bralator.log.RuntimeLogger;
import com.bralator.utils.ActivityUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSetAdapter extends BaseExpandableListAdapter {

    private RuntimeLogger logger = RuntimeLogger.getLog(ScheduleSetAdapter.class);

    /**
     * Outer index is the group position and inner index the child position. The list belongs to
     * the caller and is mutated here by delete, so the caller sees removals.
     */
    private List<List<SingleSchedule>> childData;
    private OnExpandChangeCallBack callBack;

    private Resources res;
    private LayoutInflater inflater;

    /**
     * Cover height in pixels, computed once and applied to every child's cover when its row is
     * inflated.
     */
    private int ivHeight;

    private Activity activity;

    public ScheduleSetAdapter(Activity activity, List<List<SingleSchedule>> childData, OnExpandChangeCallBack callBack) {
        this.activity = activity;
        this.childData = childData;
        this.callBack = callBack;

        initHeight(activity);
    }

    private void initHeight(Activity activity) {
        res = activity.getResources();
        inflater = LayoutInflater.from(activity);
        int screenWidth = RatableImageView.getScreenWidth(activity);
        // Usable width is the screen width less two space_10 margins and one space_25 inset.
        // RatableImageView derives the height from that width at a 5:3 ratio.
        ivHeight = RatableImageView.getRatableHeight(screenWidth - res.getDimensionPixelSize(R.dimen.space_10) * 2 - res.getDimensionPixelSize(R.dimen.space_25), 5 / 3f);

    }

    @Override
    public SingleSchedule getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain child positions, so after a delete the later entries take new ids;
        // hasStableIds reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder vh;
        // A new view gets its holder looked up once and stored as the tag; a recycled view reuses
        // that holder.
        if (convertView == null) {
            vh = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_schedule_set_child, null);
            vh.layoutAdd = (LinearLayout) convertView.findViewById(R.id.item_layout_add);
            vh.layoutContent = (LinearLayout) convertView.findViewById(R.id.item_layout_content);
            vh.tvOrder = (TextView) convertView.findViewById(R.id.item_tv_order);
            vh.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
            vh.rivCover = (RatableImageView) convertView.findViewById(R.id.item_riv_cover);
            vh.rivCover.setHeight(ivHeight);
            vh.tvInfo = (TextView) convertView.findViewById(R.id.item_tv_info);
            vh.tvDelete = (TextView) convertView.findViewById(R.id.item_tv_delete);
            vh.tvDetail = (TextView) convertView.findViewById(R.id.item_tv_detail);

            convertView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
        }
        // Listeners are reattached on every bind so the captured group and child positions match
        // the row now shown, not the row the recycled view held before.
        vh.layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects ids from every group, flattened in group order, not just from this
                // group; duplicates are kept.
                ArrayList<Integer> choosenScheduleIdList = new ArrayList<Integer>();
                for (List<SingleSchedule> list : childData) {
                    for (SingleSchedule singleSchedule : list) {
                        choosenScheduleIdList.add(singleSchedule.getId());
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("groupPosition", groupPosition);
                bundle.putInt("childPosition", childPosition);
                bundle.putIntegerArrayList("scheduleIdListOneDay", choosenScheduleIdList);
                ActivityUtil.goChooseSchedule(activity, bundle);
            }
        });
        vh.tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logger.d("点击删除按钮");
                // Removes by the bound child position from the caller's list. The refresh that
                // follows renumbers and rebinds the remaining rows.
                childData.get(groupPosition).remove(childPosition);
                notifyDataSetChanged();
            }
        });
        vh.tvDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("enjoyId", getChild(groupPosition, childPosition).getId());
                ActivityUtil.goEnjoyDetail(activity, bundle);
            }
        });

        logger.d("convertView===" + convertView);
        // The last child in each group is the extra row added by getChildrenCount. Its content is
        // hidden, and getChild is not reached for it, since its position equals the list size.
        if (isLastChild) {
            vh.layoutContent.setVisibility(View.GONE);
        } else {
            vh.layoutContent.setVisibility(View.VISIBLE);

            // Running number across all groups: one plus the sizes of the earlier groups plus
            // childPosition. With group sizes 2 and 3, group 1 child 0 gets 1 + 2 + 0 = 3.
            int orderNum = 1;
            for (int i = 0; i < groupPosition; i++) {
                orderNum += childData.get(i).size();
            }
            orderNum += childPosition;
            vh.tvOrder.setText(String.valueOf(orderNum));
            SingleSchedule schedule = getChild(groupPosition, childPosition);
            vh.tvName.setText(schedule.getName());
            vh.rivCover.showImage(schedule.getUri());
            String info = res.getString(R.string.schedule_set_info, schedule.getPrice(), schedule.getMillis());
            vh.tvInfo.setText(info);
        }
        return convertView;
    }

    private class ChildViewHolder {
        LinearLayout layoutAdd;
        LinearLayout layoutContent;
        TextView tvOrder;
        TextView tvName;
        RatableImageView rivCover;
        TextView tvInfo;
        TextView tvDelete;
        TextView tvDetail;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One more than the entries, reserving the final child slot for the extra row, so an empty
        // group still shows one row.
        return childData.get(groupPosition).size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns a title resource id rather than text; getGroupView resolves the same array entry
        // with getString.
        return LvggConstant.DURATION_GROUP_TITLE[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the title array, so childData and DURATION_GROUP_ICON need at
        // least as many entries.
        return LvggConstant.DURATION_GROUP_TITLE.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder vh;
        if (convertView == null) {
            vh = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_schedule_set_group, null);
            vh.ivIcon = (ImageView) convertView.findViewById(R.id.item_iv_icon);
            vh.tvTime = (TextView) convertView.findViewById(R.id.item_tv_time);
            vh.cbShow = (CheckBox) convertView.findViewById(R.id.item_cb_show);
            convertView.setTag(vh);
        } else {
            vh = (GroupViewHolder) convertView.getTag();
        }
        // Because the listener is attached before setChecked, the callback also fires during bind
        // whenever a reused checkbox's state differs from isExpanded.
        vh.cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                callBack.onChange(groupPosition, isChecked);
            }
        });
        vh.cbShow.setChecked(isExpanded);
        vh.ivIcon.setImageResource(LvggConstant.DURATION_GROUP_ICON[groupPosition]);
        String groupTitle = res.getString(LvggConstant.DURATION_GROUP_TITLE[groupPosition]);
        vh.tvTime.setText(groupTitle);
        return convertView;
    }

    private class GroupViewHolder {
        ImageView ivIcon;
        TextView tvTime;
        CheckBox cbShow;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when entries are deleted.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows act only through their own buttons, not through list selection.
        return false;
    }

    /**
     * Receives the group position and the new checkbox state whenever a group checkbox changes.
     */
    public interface OnExpandChangeCallBack {
        public void onChange(int groupPosition, boolean isChecked);
    }

}
