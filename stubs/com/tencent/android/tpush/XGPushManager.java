// Stand-in for the Tencent XG push SDK: registration only records the account; no push arrives.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    private static volatile String account;

    private XGPushManager() {
    }

    /** Registers the device without an account. */
    public static void registerPush(Context context) {
    }

    /** Registers the device bound to the account. */
    public static void registerPush(Context context, String account) {
        XGPushManager.account = account;
    }

    /** Unregisters the device: the account binding is dropped. */
    public static void unregisterPush(Context context) {
        account = null;
    }

    /** Test hook: the account of the last registerPush(Context, String), or null. */
    public static String getRegisteredAccountForTest() {
        return account;
    }
}
