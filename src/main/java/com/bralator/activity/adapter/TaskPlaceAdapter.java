/*
 * Lists category indices added through addType, in insertion order, each row showing the
 * category's icon and a label numbered from 1. Indices are turned into Category values through
 * Category.getCategory each time a row is drawn.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.Category;

import java.util.ArrayList;
import java.util.List;

public class TaskPlaceAdapter extends LvggBaseAdapter {

    /**
     * Holds Category index values, not positions; duplicates are kept and each gets its own row.
     */
    private final List<Integer> types = new ArrayList<Integer>(0);

    public TaskPlaceAdapter(Activity context) {
        super(context);
    }

    /**
     * Does not refresh the list; an attached view shows the new row only after
     * notifyDataSetChanged.
     */
    public void addType(int type) {
        types.add(type);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Integer getItem(int i) {
        return types.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TaskPlaceItemHolder holder;
        if (view == null) {
            view = getContentView(R.layout.item_task_place);
            holder = new TaskPlaceItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (TaskPlaceItemHolder) view.getTag();
        }

        int index = getItem(i);
        Category cat = Category.getCategory(index);
        // An index with no matching category leaves the row's icon and text as they were.
        if (cat != null) {
            holder.icon.setImageResource(cat.getIcon());
            // Label is the 1-based position, a space, then the category name; type 1 at position 0
            // gives "1 " followed by the FOOD string.
            holder.text.setText(new StringBuilder().append((i + 1)).append(" ").append(getString(cat.getText())).toString());
        }
        return view;
    }

    private final class TaskPlaceItemHolder {

        ImageView icon;
        TextView text;

        public TaskPlaceItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.task_place_icon);
            text = (TextView) view.findViewById(R.id.task_place_text);
        }
    }
}
