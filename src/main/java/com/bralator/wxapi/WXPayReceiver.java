/*
 * Registers the app with the WeChat API whenever a broadcast arrives, without reading the received
 * intent.
 */
package com.bralator.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信，registerApp 的参数为 AppId
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}

}
