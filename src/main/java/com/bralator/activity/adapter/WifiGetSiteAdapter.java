/*
 * Shows a list of strings, one TextView row per entry. The adapter keeps a reference to the
 * caller's list rather than a copy, so changes the caller makes appear after the list is notified.
 * Row views are recycled, and the holder in each view's tag caches the TextView.
 */
package com.bralator.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralator.R;

import java.util.List;

public class WifiGetSiteAdapter extends BaseAdapter {
    private List<String> getReturn;
    private LayoutInflater inflater;
    private Context context;

    public WifiGetSiteAdapter(Context context, List<String> getReturn) {
        this.getReturn = getReturn;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the shared list directly, so a null list passed to the constructor
        // fails here.
        return getReturn.size();
    }

    @Override
    public String getItem(int position) {
        return getReturn.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookup happen only for fresh views. Recycled ones just
        // fetch the cached holder and get new text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wifi_get_return, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.get_return_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String text = getItem(position);
        holder.text.setText(text);
        return convertView;
    }

    private final class ViewHolder {
        TextView text;
    }
}
