/*
 * Maps integer order type codes to enum constants, each holding a string resource id for its
 * display label. getOrderType looks a constant up by linear search over values(). getTexts builds
 * the label array in declaration order. Indexes run 0 to 4 in that order, so position i of the
 * array matches the type with index i.
 */
package com.bralator.app;

import android.content.res.Resources;

import com.bralator.R;

public enum OrderType {
	//全部, 导游, WiFi, 迷你向导, 活动
	ALL(0, R.string.order_type_all), 
	GUIDE(1, R.string.order_type_guide), 
	WIFI(2, R.string.order_type_wifi),
	MICRO(3, R.string.order_type_micro),
	ACTIVITY(4, R.string.order_type_activity);
	
	private int index;
	private int text;
	
	private OrderType(int index, int text) {
		this.index = index;
		this.text = text;
	}
	
	public static OrderType getOrderType(int index){
		for(OrderType value : OrderType.values()){
			if(value.index == index){
				return value;
			}
		}
		// An unmatched code, such as 7, yields ALL, so callers never receive null.
		return ALL;
	}

	public int getIndex() {
		return index;
	}

	public int getText() {
		return text;
	}
	
	public static String[] getTexts(Resources resources){
		OrderType[] ot = values();
		String[] textIds = new String[ot.length];
		int i = 0;
		for (OrderType o : ot) {
			String text = resources.getString(o.getText());
			textIds[i++] = text;
		}
		return textIds;
	}
}
