/*
 * Lists the user's orders with type, status, goods info, unit price, count and total, plus the
 * action buttons that the order's status allows. getView reuses a MyOrderHolder from the row tag
 * and wires every clickable view to the caller's listener. renderDate then fills in the text, and
 * renderButton decides which buttons to reveal. The type and status codes are first mapped to
 * OrderType and OrderStatus, and the orders sit in one list whose order ids serve as item ids.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.OrderStatus;
import com.bralator.app.OrderType;
import com.bralator.dto.MyOrderInfo;
import com.bralator.listener.OnClientClickListener;
import com.bralator.utils.CommonUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表适配器
 *
 */
public class MyOrderAdapter extends LvggBaseAdapter {

	private final List<MyOrderInfo> myOrderInfoList = new ArrayList<>();
	private OnClientClickListener<MyOrderInfo> clientClickListener;

	public MyOrderAdapter(Activity activity) {
		super(activity);
	}

	public void setClientClickListener(OnClientClickListener<MyOrderInfo> clientClickListener) {
		this.clientClickListener = clientClickListener;
	}

	public void addMyOrder(List<MyOrderInfo> myOrderInfos) {
		myOrderInfoList.addAll(myOrderInfos);
	}

	public void clearMyOrder() {
		myOrderInfoList.clear();
	}

	/**
	 * Removes by index, so later orders move down one place. Positions captured by earlier
	 * bindings refer to the old ordering until the rows are bound again.
	 */
	public void removeMyOrder(int index) {
		myOrderInfoList.remove(index);
	}

	@Override
	public int getCount() {
		return myOrderInfoList.size();
	}

	@Override
	public MyOrderInfo getItem(int position) {
		return myOrderInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the order id, not the position.
		return myOrderInfoList.get(position).getOrder_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyOrderHolder holder;
		if (convertView == null) {
			convertView = getContentView(R.layout.item_my_order);
			holder = new MyOrderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyOrderHolder) convertView.getTag();
		}
		MyOrderInfo moi = getItem(position);
		// Listeners are bound again on every call, so each click reports the order now shown in
		// this recycled row, with its current position.
		holder.bindClientClick(moi, position);
		renderDate(holder, moi);
		return convertView;
	}

	private void renderDate(final MyOrderHolder holder, MyOrderInfo moi) {
		OrderType op = OrderType.getOrderType(moi.getType());
		OrderStatus os = OrderStatus.getOrderStatus(moi.getStatus());
		// All seven buttons are hidden first so a recycled row never keeps buttons from the order
		// it showed before. renderButton then reveals only the buttons for this status.
		holder.paid.setVisibility(View.GONE);
		holder.refund.setVisibility(View.GONE);
		holder.contactService.setVisibility(View.GONE);
		holder.detail.setVisibility(View.GONE);
		holder.undo.setVisibility(View.GONE);
		holder.evaluation.setVisibility(View.GONE);
		holder.delete.setVisibility(View.GONE);
		// Orders whose type or status maps to ALL are not rendered; the row is shown blank.
		if (OrderType.ALL == op || OrderStatus.ALL == os) {
			holder.type.setText("");
			holder.status.setText("");
			holder.name.setText("");
			holder.memo.setText("");
			holder.price.setText("");
			holder.number.setText("");
			holder.totalPrice.setText("");
			holder.info.setVisibility(View.GONE);
			return;
		}
		holder.info.setVisibility(View.VISIBLE);
		holder.type.setText(getString(op.getText()));
		holder.status.setText(getString(os.getText()));
		holder.image.showImage(moi.getIcon());
		holder.name.setText(moi.getName());
		holder.memo.setText(moi.getMemo());
		// Each price goes through formatMoney, then is inserted into the currency-sign string
		// resource.
		String p = CommonUtil.formatMoney(moi.getPrice());
		holder.price.setText(getString(R.string.unit_rmb_sign, p));
		// Activity orders show a people count from getQty; every other type shows a day count from
		// getDays.
		if (OrderType.ACTIVITY == op) {
			holder.number.setText(getString(R.string.label_order_number_people, moi.getQty()));
		} else {
			holder.number.setText(getString(R.string.label_order_number_date, moi.getDays()));
		}
		String tp = CommonUtil.formatMoney(moi.getTotal_price());
		holder.totalPrice.setText(getString(R.string.unit_rmb_sign, tp));
		renderButton(holder, op, os);
	}

	private void renderButton(final MyOrderHolder holder, OrderType type, OrderStatus status) {
		// Repeats the ALL check so the switch below never receives ALL, even if this method is
		// reached another way.
		if (OrderType.ALL == type || OrderStatus.ALL == status) {
			return;
		}
		// For example, an UNPAID order shows pay, detail and undo. An ASSESS order shows refund
		// for WIFI orders or contact service otherwise, plus detail and delete. Statuses not
		// listed here keep every button hidden.
		switch (status) {
			case UNPAID: // 未付款
				holder.paid.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.VISIBLE);
				holder.undo.setVisibility(View.VISIBLE);
				break;
			case UNASSESS: // 未评价
				holder.contactService.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.VISIBLE);
				holder.evaluation.setVisibility(View.VISIBLE);
				break;
			case ASSESS: // 已评价
				if (OrderType.WIFI == type) {
					holder.refund.setVisibility(View.VISIBLE);
				} else {
					holder.contactService.setVisibility(View.VISIBLE);
				}
				holder.detail.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
				break;
			case REFUNDING: // 退款中
				holder.contactService.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.VISIBLE);
				break;
			case REFUNDED: // 已退款
				holder.contactService.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private final class MyOrderHolder {
		TextView type;
		TextView status;
		RelativeLayout info;
		RatableImageView image;
		TextView name;
		TextView memo;
		TextView price;
		TextView number;
		TextView totalPrice;
		TextView paid; //立即付款
		TextView undo; //撤销订单
		TextView contactService; //联系客服
		TextView detail; //查看详情
		TextView refund; //申请退款
		TextView delete; //删除订单
		TextView evaluation; //订单评价

		public MyOrderHolder(View view) {
			type = (TextView) view.findViewById(R.id.order_type_text);
			status = (TextView) view.findViewById(R.id.order_status);
			info = (RelativeLayout) view.findViewById(R.id.order_goods_info);
			image = (RatableImageView) view.findViewById(R.id.order_goods_image);
			name = (TextView) view.findViewById(R.id.order_goods_name);
			memo = (TextView) view.findViewById(R.id.order_goods_memo);
			price = (TextView) view.findViewById(R.id.order_goods_price);
			number = (TextView) view.findViewById(R.id.order_goods_number);
			totalPrice = (TextView) view.findViewById(R.id.order_total_price);
			paid = (TextView) view.findViewById(R.id.item_order_paid);
			undo = (TextView) view.findViewById(R.id.item_order_undo);
			contactService = (TextView) view.findViewById(R.id.item_order_contact_service);
			detail = (TextView) view.findViewById(R.id.item_order_detail);
			refund = (TextView) view.findViewById(R.id.item_order_refund);
			delete = (TextView) view.findViewById(R.id.item_order_delete);
			evaluation = (TextView) view.findViewById(R.id.item_order_evaluation);
		}

		/**
		 * One listener is shared by the info block and all seven buttons; it receives the clicked
		 * view, which is how it tells the actions apart. Nothing is attached when no listener has
		 * been set.
		 */
		private void bindClientClick(final MyOrderInfo orderInfo, final int index) {
			if (clientClickListener != null) {
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clientClickListener.onClientClick(orderInfo, v, index);
					}
				};
				info.setOnClickListener(clickListener);
				paid.setOnClickListener(clickListener);
				undo.setOnClickListener(clickListener);
				contactService.setOnClickListener(clickListener);
				detail.setOnClickListener(clickListener);
				refund.setOnClickListener(clickListener);
				delete.setOnClickListener(clickListener);
				evaluation.setOnClickListener(clickListener);
			}
		}
	}
}
