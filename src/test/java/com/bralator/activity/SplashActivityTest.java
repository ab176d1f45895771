/*
 * Starts the app from its launch screen under four conditions and checks where it goes. A first
 * start caches the home data, then goes to the guide and on to the main screen. A later start with
 * a token the server issued goes to main and logs the account into the chat and push managers. A
 * later start with an unknown token goes to main with the token cleared, and an unreachable server
 * brings up a retry dialog. Each test sets shared preferences before launch().
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.entity.NetCache;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.standin.ApiStandIn;
import com.bralator.utils.SharedPreferenceUtil;
import com.easemob.chat.EMChatManager;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActivityTest extends AppHarness {

    private static final String ACCOUNT = "13800000001";

    @Test
    public void firstStartCachesHomeDataThenGuidesToMain() throws Exception {
        launch();

        GuideActivity guide = open(GuideActivity.class, waitForStarted(GuideActivity.class));
        // The home response is stored in the local cache table, looked up by its request URL.
        NetCache home = EntityTemplate.getInstance(guide, NetCache.class)
                .select("url = ?", "http://203.0.113.18/api.php/Base/home.json");
        assertNotNull(home);
        assertEquals(1, SharedPreferenceUtil.getCountryId());
        assertEquals("东京", SharedPreferenceUtil.getCityName());

        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last page, where the start button is expected to show.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor("the start button", () -> guide.findViewById(R.id.guide_start).isShown());
        guide.findViewById(R.id.guide_start).performClick();

        waitForStarted(MainActivity.class);
    }

    @Test
    public void laterStartWithAnIssuedTokenLogsIntoChatAndPush() throws Exception {
        SharedPreferenceUtil.setFirstLogin(false);
        SharedPreferenceUtil.setAccount(ACCOUNT);
        // A token the running server issued for this account, so the server accepts it at start.
        SharedPreferenceUtil.setToken(api.issueToken(ACCOUNT));

        launch();

        waitForStarted(MainActivity.class);
        assertEquals(ACCOUNT, EMChatManager.getInstance().getCurrentUser());
        assertEquals(ACCOUNT, XGPushManager.getRegisteredAccountForTest());
        assertNotNull(SharedPreferenceUtil.getToken());
    }

    @Test
    public void laterStartWithATokenNotIssuedOpensMainLoggedOut() throws Exception {
        SharedPreferenceUtil.setFirstLogin(false);
        SharedPreferenceUtil.setAccount(ACCOUNT);
        // A token the server never issued; the start is expected to clear it and skip the chat
        // login.
        SharedPreferenceUtil.setToken("not-issued");

        launch();

        waitForStarted(MainActivity.class);
        assertNull(SharedPreferenceUtil.getToken());
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void noAnswerOffersARetryThatStartsAgain() throws Exception {
        // With the server stopped, the launch request gets no answer.
        api.stop();
        launch();

        waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        // A new server is started and its address written to the system property before the retry,
        // so the retried request is sent to it.
        api = ApiStandIn.start(0);
        System.setProperty(ApiStandIn.SERVER_PROPERTY, api.address());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The retry leads to the same guide screen a first start opens.
        waitForStarted(GuideActivity.class);
    }
}
