/*
 * Receives payment results from the WeChat SDK: onCreate passes its launching intent to the SDK
 * with this activity as the handler, then finishes, so the screen never stays up.
 */
package com.bralator.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bralator.activity.PayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：支付成功时设置 PayActivity.isWXPaySuccess，PayActivity 回到前台时据此关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only code 0 sets the flag; any other code leaves it as it was, and nothing here resets
		// it.
		if (resp.errCode == 0) {
			PayActivity.isWXPaySuccess = true;
		}
	}
}
