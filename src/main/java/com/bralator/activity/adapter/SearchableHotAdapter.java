/*
 * Shows hot search terms as plain text rows, reusing inflated views through a holder that looks up
 * its text view once. Terms are appended with addHots, which does not refresh the list, so callers
 * notify the adapter themselves.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;

import java.util.ArrayList;
import java.util.List;

public class SearchableHotAdapter extends LvggBaseAdapter {

    private List<String> hots;

    public SearchableHotAdapter(Activity activity) {
        super(activity);
        hots = new ArrayList<String>();
    }

    /**
     * Appends in the given order without removing duplicates, so adding the same terms twice lists
     * them twice.
     */
    public void addHots(List<String> hots) {
        this.hots.addAll(hots);

    }

    @Override
    public int getCount() {
        return hots.size();
    }

    @Override
    public String getItem(int position) {
        return hots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchableHotHolder hh = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_searchable_hot, parent, false);
            hh = new SearchableHotHolder(convertView);
            convertView.setTag(hh);
        } else {
            hh = (SearchableHotHolder) convertView.getTag();
        }
        hh.textView.setText(getItem(position));
        return convertView;
    }

    private final class SearchableHotHolder {
        TextView textView;

        public SearchableHotHolder(View view) {
            textView = (TextView) view.findViewById(R.id.hot_text);
        }
    }

}
