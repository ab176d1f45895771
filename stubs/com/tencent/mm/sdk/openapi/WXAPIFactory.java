// Stand-in for the WeChat open SDK (payments): billing stand-in, there is no WeChat here. Registering
// succeeds; a payment request is recorded and answered, as WeChat does, by starting the app's
// wxapi.WXPayEntryActivity with the result: not paid (errCode -2, cancelled) unless a test has
// called setPaidForTest(true), in which case paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {

    private static final String ERR_CODE = "wxapi_errcode";

    private static volatile String lastRegisteredAppId;
    private static volatile PayReq lastPayReq;
    private static volatile boolean paidForTest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /** Test hook: the app id of the last registerApp call, or null. */
    public static String lastRegisteredAppId() {
        return lastRegisteredAppId;
    }

    /** Test hook: the last request given to sendReq, or null. */
    public static PayReq lastPayReq() {
        return lastPayReq;
    }

    /** Test hook: true makes every later payment answer paid; false (the default) answers not paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private static final class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            lastRegisteredAppId = appId;
            return true;
        }

        /** Records the request and answers it through the app's WXPayEntryActivity. */
        @Override
        public boolean sendReq(PayReq req) {
            lastPayReq = req;
            Intent answer = new Intent().setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            answer.putExtra(ERR_CODE, paidForTest ? 0 : -2);
            context.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(ERR_CODE, -1);
            handler.onResp(resp);
            return true;
        }
    }
}
