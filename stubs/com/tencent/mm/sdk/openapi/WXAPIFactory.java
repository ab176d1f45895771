// Stand-in for the WeChat open SDK (payments): there is no WeChat here. Registering succeeds,
// a payment request is only recorded, and no payment result is ever reported, so nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {

    private static volatile String lastRegisteredAppId;
    private static volatile PayReq lastPayReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    /** Test hook: the app id of the last registerApp call, or null. */
    public static String lastRegisteredAppId() {
        return lastRegisteredAppId;
    }

    /** Test hook: the last request given to sendReq, or null. */
    public static PayReq lastPayReq() {
        return lastPayReq;
    }

    private static final class StandInApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            lastRegisteredAppId = appId;
            return true;
        }

        /** Records the request; no answer ever comes back. */
        @Override
        public boolean sendReq(PayReq req) {
            lastPayReq = req;
            return true;
        }
    }
}
