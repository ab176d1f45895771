/*
 * Shows one order's details and lets the user pay for it. onCreate reads the order id, builds the
 * view holder, and sends an order-detail request carrying the id and the saved token. PayHandler
 * fills the screen from the reply and saves the trade number, price, subject and body into the
 * holder. The two pay buttons then build an order from those holder fields and hand it to
 * PayManager. Alipay results come back through PayThirdHandler. A static flag checked in onResume
 * closes the screen after a WeChat payment.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.PayInfo;
import com.bralator.modules.pay.PayManager;
import com.bralator.modules.pay.entity.AlOrderInfo;
import com.bralator.modules.pay.entity.WeOrderInfo;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private int id;
	/**
	 * This class only reads this static flag in onResume and clears it there. Clearing it means
	 * one success finishes one screen only.
	 */
	public static boolean isWXPaySuccess = false;
	private WidgetHolder holder;
	private TopBar topBar;
	/**
	 * Built when the field is initialised, with this activity passed in, so both payment paths
	 * share one manager.
	 */
	private final PayManager pay = new PayManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The order matters: initArgs sets id before initData uses it. initView must run after
		// setContentView, because WidgetHolder looks up views. It must also run before initData,
		// which sends through holder.payRest.
		initArgs();
		initView();
		initData();
	}

	private void initArgs() {
		// If the bundle has no "orderId", getInt returns 0, and 0 is what the request sends.
		id = getBundle().getInt("orderId");
	}
	private void initView() {
		topBar = new TopBar(this).showText(getString(R.string.pay_title));
		holder = new WidgetHolder();
	}
	private void initData()
	{
	    String token = SharedPreferenceUtil.getToken();
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("id", id);
		urlVar.put("token", token);
		// The reply arrives in PayHandler, which controls the progress dialog and fills the views.
		holder.payRest.get(urlVar,null);
	}
	
	@Override
	public void onClick(View v) {
		// Statistics are logged before the switch, so any click on this listener logs them, even
		// one that matches no case.
		addUpPayInfo();
		switch (v.getId()) {
		case R.id.pay_alipay:
			AlOrderInfo ai = new AlOrderInfo();
			// These holder fields are set only in PayHandler.success. Before that reply, tradeNo,
			// subject and body are null and payPrice is 0.
			ai.setOutTradeNo(holder.tradeNo);
			ai.setTotalFee(holder.payPrice);
			ai.setSubject(holder.subject);
			ai.setBody(holder.body);
			// Alipay gets thirdHandler so its progress, success and error come back to this
			// screen. The WeChat call passes no handler, and its result is seen only through
			// isWXPaySuccess in onResume.
			pay.executeAlipay(holder.thirdHandler, ai);
			break;
		case R.id.pay_wechat:
			WeOrderInfo wi = new WeOrderInfo();
			wi.setOutTradeNo(holder.tradeNo);
			wi.setTotalFee(holder.payPrice);
			wi.setBody(holder.body);
			pay.executeWechat(wi);
			break;
		default:
			break;
		}
	}
	
	private void addUpPayInfo()
	{
		// The category comes from the bundle and defaults to 0. Only 1 to 4 log events; any other
		// value logs nothing. Each case sends one event for its own category plus a shared "Pay"
		// event tagged with that category.
		int OrderCagetory = getBundle().getInt("orderCagetory",0);
		switch(OrderCagetory)
		{
		case 1:
			UMStatisticUtil.onEvent(this, "PrivateGuide", "私人导游购买");
			UMStatisticUtil.onEvent(this, "Pay", "支付数据统计", "私人导游");
			break;
		case 2:
			UMStatisticUtil.onEvent(this, "Wifi", "Wifi支付");
			UMStatisticUtil.onEvent(this, "Pay", "支付数据统计", "Wifi");
			break;
		case 3:
			UMStatisticUtil.onEvent(this, "DonkeyGuide", "驴导游购买统计");
			UMStatisticUtil.onEvent(this, "Pay", "支付数据统计", "驴导游");
			break;
		case 4:
			UMStatisticUtil.onEvent(this, "Activity", "报名活动");
			UMStatisticUtil.onEvent(this, "Pay", "支付数据统计", "活动");
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first resume after onCreate. It finishes at once if the flag was
		// already set.
		if(isWXPaySuccess == true)
		{
			isWXPaySuccess = false;
			finish();
		}
		
	}
	/**
	 * Turns the order-detail reply into a PayInfo, shows a non-cancellable progress dialog while
	 * the request runs, and closes the dialog when it completes.
	 */
	private class PayHandler extends RestHandler {

		protected PayHandler() {
			super(PayInfo.class, PayActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			PayInfo pay = (PayInfo) restMessage.result;
			String tp = CommonUtil.formatMoney(pay.getTotal_price());
			// The reply's times are scaled by 1000 before DateUtil formats them, so they are
			// treated as seconds. For example, 86400 becomes 86,400,000. The long literal makes
			// the product a long, so an int seconds value such as 1,500,000,000 does not overflow.
			String ot = DateUtil.format(pay.getOrdertime() * 1000l, "yyyy-MM-dd");
			holder.payImage.showImage(pay.getIcon());
			holder.payTitle.setText(pay.getTitle());
			holder.payMemo.setText(getString(R.string.pay_order_time, ot));
			holder.price.setText(getString(R.string.pay_order_price, tp));
			// The type picks which lines are shown. Type 1 shows the car line and hides the place
			// layout. Type 2 shows the take and return places and hides the car line. Types 3 and
			// 4 hide both. Any other type leaves these views as the layout set them.
			switch (pay.getType()) {
			// 向导
			case 1:
				String gdt = DateUtil.format(pay.getBegin_date() * 1000l,"yyyy-MM-dd");
				String get = DateUtil.format(pay.getEnd_date() * 1000l,"yyyy-MM-dd");
				holder.name.setText(getString(R.string.pay_guide_name, pay.getTradeNo()));
				holder.time.setText(getString(R.string.pay_guide_time, gdt, get));
				holder.qty.setText(getString(R.string.pay_guide_num,pay.getNumber()));
				holder.cars.setVisibility(View.VISIBLE);
				holder.placeLayout.setVisibility(View.GONE);
				// A car quantity of 0 picks the "no car" text; any other value, negative ones
				// included, picks the "yes" text.
				String s = pay.getCar_qty()==0 ? getString(R.string.pay_guide_car_no) : getString(R.string.pay_guide_car_yes);
				holder.cars.setText(getString(R.string.pay_guide_car,s));
				break;
			// WiFi出租
			case 2:
				String wbt = DateUtil.format(pay.getBegin_date() * 1000l,"yyyy-MM-dd");
				String wet = DateUtil.format(pay.getEnd_date() * 1000l,"yyyy-MM-dd");
				holder.name.setText(getString(R.string.pay_wifi_name, pay.getTradeNo()));
				holder.time.setText(getString(R.string.pay_wifi_time, wbt, wet));
				holder.qty.setText(getString(R.string.pay_wifi_num,pay.getQty()));
				holder.cars.setVisibility(View.GONE);
				holder.placeLayout.setVisibility(View.VISIBLE);
				holder.takePlace.setText(pay.getWifi_take_place_name());
				holder.backPlace.setText(pay.getWifi_back_place_name());
				break;
			// 为岛
			case 3:
				String wdbt = DateUtil.format(pay.getBegin_date() * 1000l,"yyyy-MM-dd");
				String wdet = DateUtil.format(pay.getEnd_date() * 1000l,"yyyy-MM-dd");
				holder.name.setText(getString(R.string.pay_weidao_name, pay.getTradeNo()));
				holder.time.setText(getString(R.string.pay_wifi_time, wdbt, wdet));
				holder.qty.setText(getString(R.string.pay_weidao_num,pay.getQty()));
				holder.cars.setVisibility(View.GONE);
				holder.placeLayout.setVisibility(View.GONE);
				break;
			//活动报名
			case 4:
				String dt = DateUtil.format(pay.getDateTime() * 1000l,"yyyy-MM-dd");
				holder.name.setText(getString(R.string.pay_act_name, pay.getTradeNo()));
				holder.time.setText(getString(R.string.pay_act_time, dt));
				holder.qty.setText(getString(R.string.pay_act_num,pay.getQty()));
				holder.cars.setVisibility(View.GONE);
				holder.placeLayout.setVisibility(View.GONE);
				break;
			}
			// The subject is copied from the name view after the switch, so it carries the name
			// string that the matching case built around the trade number.
			holder.subject = StringUtil.convertString(holder.name.getText());
			holder.tradeNo = pay.getTradeNo();
			holder.payPrice = pay.getTotal_price();
			holder.body = pay.getTitle();
		}

	}

	/**
	 * Looks up every view and wires both pay buttons to the activity, so it can only be built
	 * after setContentView. It also owns the two handlers and the request task that sends to them.
	 */
	private class WidgetHolder {

		final PayHandler payHandler = new PayHandler();
		final PayThirdHandler thirdHandler = new PayThirdHandler();
		final RestTask payRest = new RestTask("http://203.0.113.18/api.php/User/orderDetail.json", payHandler);

		RatableImageView payImage;
		TextView payTitle, payMemo, name, time, qty, cars, takePlace, backPlace,
				price;
		ImageView payAlipay, payWechat;
		LinearLayout placeLayout;
		String tradeNo, subject, body;
		float payPrice;

		public WidgetHolder() {
			payImage = (RatableImageView) findViewById(R.id.pay_image);
			payTitle = (TextView) findViewById(R.id.pay_title);
			payMemo = (TextView) findViewById(R.id.pay_memo);
			name = (TextView) findViewById(R.id.pay_order_name);
			time = (TextView) findViewById(R.id.pay_order_time);
			qty = (TextView) findViewById(R.id.pay_order_qty);
			cars = (TextView) findViewById(R.id.pay_order_car);
			takePlace = (TextView) findViewById(R.id.pay_order_take);
			backPlace = (TextView) findViewById(R.id.pay_order_back);
			placeLayout = (LinearLayout) findViewById(R.id.pay_order_address);
			price = (TextView) findViewById(R.id.pay_order_price);
			payAlipay = (ImageView) findViewById(R.id.pay_alipay);
			payWechat = (ImageView) findViewById(R.id.pay_wechat);
			payAlipay.setOnClickListener(PayActivity.this);
			payWechat.setOnClickListener(PayActivity.this);

			// Both handlers are registered with the base class's handlerManager under fixed names.
			handlerManager.addHandler("payHandler", payHandler);
			handlerManager.addHandler("thirdHandler", thirdHandler);
		}
	}

	/**
	 * Receives callbacks from PayManager's Alipay flow. It shows a cancellable progress dialog for
	 * the payment and closes it on completion. On success it opens the order list, and on error it
	 * shows the returned memo as a short toast.
	 */
	private final class PayThirdHandler extends com.bralator.modules.pay.PayHandler {

		@Override
		public void beforePay() {
			showProgressDialog(true);
		}

		@Override
		public void complete() {
			dismissProgressDialog();
		}

		@Override
		public void success(String memo) {
			ActivityUtil.goMyOrderList(PayActivity.this, true, null);
		}
		

		@Override
		public void error(String code, String memo) {
			CommonUtil.shortMakeText(PayActivity.this, memo);
		}

	}

}
