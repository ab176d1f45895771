/*
 * Maps integer order status codes to enum constants, each paired with a string resource id for its
 * label. getOrderStatus finds a constant by scanning values() for a matching index. getTexts
 * resolves every label through Resources in declaration order. Indexes here run 0 to 5 in that
 * same order, so entry i of the returned array is the label of the constant whose index is i.
 */
package com.bralator.app;

import android.content.res.Resources;

import com.bralator.R;

public enum OrderStatus {
	//全部, 待支付, 待评价, 已支付, 退款中, 退款成功
	ALL(0, R.string.order_status_all), 
	UNPAID(1, R.string.order_status_unpaid), 
	UNASSESS(2, R.string.order_status_unassess),
	ASSESS(3, R.string.order_status_paid),
	REFUNDING(4, R.string.order_status_refunding),
	REFUNDED(5, R.string.order_status_refunded);
	
	private int index;
	private int text;
	
	private OrderStatus(int index, int text) {
		this.index = index;
		this.text = text;
	}
	
	public static OrderStatus getOrderStatus(int index){
		for(OrderStatus value : OrderStatus.values()){
			if(value.index == index){
				return value;
			}
		}
		// An unknown code, such as 9 or -1, falls back to ALL instead of returning null.
		return ALL;
	}
	
	public int getIndex(){
		return index;
	}

	public int getText() {
		return text;
	}
	
	public static String[] getTexts(Resources resources){
		OrderStatus[] ot = OrderStatus.values();
		String[] textIds = new String[ot.length];
		int i = 0;
		for (OrderStatus o : ot) {
			String text = resources.getString(o.getText());
			textIds[i++] = text;
		}
		return textIds;
	}
}
