/*
 * Robolectric test for the web share screen. It is opened with a title and a URL as extras, checks
 * that the title bar shows that title, then presses share and reads the most recent share from
 * UMSocialService.getLastShare to confirm it carries the same title and target URL.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebShareActivityTest extends AppHarness {

    @Test
    public void theShareButtonSharesThePage() {
        // as ActivityDetailActivity and TaskDetailActivity start it (ActivityUtil.goWebShare)
        WebShareActivity screen = open(WebShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebShareActivity.class)
                        .putExtra("web_title", "日本城市徒步")
                        .putExtra("web_url", "http://www.travel-app.example/activity/1.html"));
        assertEquals("日本城市徒步", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());

        // Clicking share records the share synchronously, so it is read right after the click
        // without waiting.
        screen.findViewById(R.id.title_share).performClick();

        UMSocialService.Share share = UMSocialService.getLastShare();
        assertEquals("日本城市徒步", share.title);
        assertEquals("http://www.travel-app.example/activity/1.html", share.targetUrl);
    }
}
