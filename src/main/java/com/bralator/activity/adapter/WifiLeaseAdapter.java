/*
 * Lists Wifi offers and forwards clicks on each row's detail and pay views to a single
 * OnClientClickListener. The adapter keeps a reference to the caller's Wifi list rather than a
 * copy. getView recycles row views through a holder stored in the tag, then fills the name, a day
 * count, two formatted prices and the click handlers. The listener has to be set before rows are
 * bound, because handlers are attached only while a row is being filled.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.Wifi;
import com.bralator.listener.OnClientClickListener;
import com.bralator.utils.CommonUtil;

import java.util.List;

public class WifiLeaseAdapter extends LvggBaseAdapter {
    private List<Wifi> wifiList;
    private OnClientClickListener<Wifi> clientClickListener;

    public WifiLeaseAdapter(Activity activity, List<Wifi> wifiList) {
        super(activity);
        this.wifiList = wifiList;

    }

    /**
     * Only rows bound after this call get click handlers. Rows already on screen pick the listener
     * up the next time getView rebinds them.
     */
    public void setClientClickListener(
            OnClientClickListener<Wifi> clientClickListener) {
        this.clientClickListener = clientClickListener;
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Wifi getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the position-based ids in the other adapters, the id comes from the Wifi object
        // itself.
        return wifiList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiLeaseHolder holder;
        if (convertView == null) {
            convertView = getContentView(R.layout.wifi_item);
            holder = new WifiLeaseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WifiLeaseHolder) convertView.getTag();
        }
        Wifi wifi = getItem(position);
        holder.name.setText(wifi.getName());
        holder.destine.setText(getString(R.string.label_wifi_destine,
                wifi.getDays()));

        // The value from getCurrentPrice goes into the struck-through tvOriginalPrice field, while
        // getPrice below fills the plain price field.
        String originalPrice = CommonUtil.formatMoney(wifi.getCurrentPrice());
        holder.tvOriginalPrice.setText(getString(R.string.unit_rmb,
                originalPrice));

        String price = CommonUtil.formatMoney(wifi.getPrice());
        holder.price.setText(getString(R.string.unit_rmb_sign,
                price));

        // Handlers are rebound on every getView, so a recycled row reports the Wifi and position
        // it currently shows, not the ones it was created for.
        holder.bindClientClick(wifi, position);
        return convertView;
    }

    private final class WifiLeaseHolder {
        TextView name;
        TextView destine;
        TextView detail;
        TextView tvOriginalPrice;
        TextView price;
        TextView pay;

        public WifiLeaseHolder(View view) {
            name = (TextView) view.findViewById(R.id.wifi_item_name);
            destine = (TextView) view.findViewById(R.id.wifi_item_destine);
            detail = (TextView) view.findViewById(R.id.wifi_item_detail);
            tvOriginalPrice = (TextView) view
                    .findViewById(R.id.wifi_item_original_price);
            // setFlags replaces all existing paint flags with exactly strike-through plus
            // anti-aliasing. It is applied once per holder, and recycled rows keep it.
            tvOriginalPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG
                            | Paint.ANTI_ALIAS_FLAG);
            price = (TextView) view.findViewById(R.id.wifi_item_price);
            pay = (TextView) view.findViewById(R.id.wifi_item_pay);
        }

        public void bindClientClick(final Wifi wifi, final int index) {
            // When no listener has been set, detail and pay get no click handler from this method.
            if (clientClickListener != null) {
                detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Detail and pay both report through the same callback; the receiver tells
                        // them apart by the clicked view v.
                        clientClickListener.onClientClick(wifi, v, index);
                    }
                });
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clientClickListener.onClientClick(wifi, v, index);

                    }
                });
            }
        }
    }
}
