/*
 * Generic click callback passing the clicked item, the View involved and a parent position index.
 */
package com.bralator.listener;

import android.view.View;

/**客户点击的事件侦听*/
public interface OnClientClickListener<T> {

    void onClientClick(T item, View convertView, int parentPos);
}
