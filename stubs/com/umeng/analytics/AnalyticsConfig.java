// Stand-in for the Umeng analytics SDK: configuration; only stores the flag.
package com.umeng.analytics;

public class AnalyticsConfig {

    private static volatile boolean encrypt;

    private AnalyticsConfig() {
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
