// Stand-in for the Umeng social SDK: its logger, forwarding to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

    private static final String TAG = "UMSocial";

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void d(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }
}
