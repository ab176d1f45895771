/*
 * Runnable that signs an order and runs it through the Alipay SDK's PayTask, then posts the raw
 * result string to the handler as message what 0; nothing is posted when signing yields null or no
 * handler is set.
 */
package com.bralator.modules.pay.alipay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bralator.modules.pay.PayHandler;

public final class AlipayTask implements Runnable {

	protected PayHandler handler;
	protected Activity activity;
	private PayTask alipay;

	private AlOrderInfo orderInfo;

	public AlipayTask(Activity activity, AlOrderInfo orderInfo) {
		this.activity = activity;
		alipay = new PayTask(this.activity);
		this.orderInfo = orderInfo;
	}

	public void setHandler(PayHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		String payInfo = SignUtils.getOrderSign(orderInfo);
		if (payInfo != null) {
			// pay blocks until the payment flow finishes, so run belongs on a worker thread.
			String result = alipay.pay(payInfo);

			if (handler != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	}
	
}
