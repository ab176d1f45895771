/*
 * Lists past search entries, showing each entry's content text in a recycled row. Entries
 * accumulate through addHistories and are dropped by clearHistory. Neither method refreshes the
 * list, so the caller must call notifyDataSetChanged after either.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.entity.SearchableHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchableHistoryAdapter extends LvggBaseAdapter {

    private List<SearchableHistory> histories;

    public SearchableHistoryAdapter(Activity activity) {
        super(activity);
        histories = new ArrayList<SearchableHistory>();
    }

    public void addHistories(List<SearchableHistory> histories) {
        // Appends in the given order; passing a null list makes addAll throw.
        this.histories.addAll(histories);
    }

    public void clearHistory() {
        if (null != this.histories) {
            histories.clear();
        }
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public SearchableHistory getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchableHistoryHolder holder = null;
        // A new row gets a holder that finds the text view once; a recycled row reuses the holder
        // stored in its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_searchable_history, parent, false);
            holder = new SearchableHistoryHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.history_text);
            convertView.setTag(holder);
        } else {
            holder = (SearchableHistoryHolder) convertView.getTag();
        }
        holder.textView.setText(getItem(position).getContent());
        return convertView;
    }

    private final class SearchableHistoryHolder {
        TextView textView;
    }

}
