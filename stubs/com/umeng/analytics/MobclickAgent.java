// Stand-in for the Umeng analytics SDK: every call is accepted and nothing is reported.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Every method body is empty, so nothing is recorded or reported, unlike Umeng's SDK.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
