/*
 * Checks that an explicit intent for com.bralator.wxapi.WXEntryActivity resolves to that activity
 * and that the activity is exported. It also checks that the activity opens as a
 * WXCallbackActivity.
 */
package com.bralator.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bralator.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXEntryActivityTest extends AppHarness {

    /** WeChat calls back the app by this fixed class name, from outside the app. */
    @Test
    public void weChatsCallbackReachesTheEntryActivity() {
        Intent callback = new Intent().setClassName("com.bralator", "com.bralator.wxapi.WXEntryActivity");
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(callback, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(WXEntryActivity.class.getName(), entry.name);
        // An activity that is not exported cannot be started by an intent from another app.
        assertTrue(entry.exported);

        // The instance that open gives back must be a subclass of the Umeng WeChat callback
        // activity.
        assertTrue(open(WXEntryActivity.class, callback) instanceof com.umeng.socialize.weixin.view.WXCallbackActivity);
    }
}
