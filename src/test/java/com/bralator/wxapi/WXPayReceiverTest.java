/*
 * Sends WeChat's refresh broadcast to the app and checks that the app afterwards registers the app
 * id "YOUR_WECHAT_APP_ID" with WXAPIFactory.
 */
package com.bralator.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bralator.AppHarness;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class WXPayReceiverTest extends AppHarness {

    @Test
    public void weChatsRefreshBroadcastRegistersTheAppIdThePaymentUses() {
        RuntimeEnvironment.getApplication()
                .sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The broadcast is delivered through the main looper, so the looper must run before the id
        // is checked.
        ShadowLooper.idleMainLooper();

        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.lastRegisteredAppId());
    }
}
