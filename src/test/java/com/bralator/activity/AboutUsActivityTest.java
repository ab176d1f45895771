/*
 * Checks the about screen opened with a bare intent: the version label, the list's four entries,
 * and where each tappable row leads. The terms row opens the web page, the next row opens
 * feedback, and the last row opens a call dialog.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AboutUsActivityTest extends AppHarness {

    /** As MineFragment starts it (ActivityUtil.goAboutUs, no extras). */
    private AboutUsActivity aboutUs() {
        return open(AboutUsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
    }

    /**
     * Passes the child at the same index as the position, with the adapter's id, as a real tap
     * would; this holds while the rows are laid out from the top.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void itShowsTheVersionAndTheTermsOpenInTheWebPage() {
        AboutUsActivity screen = aboutUs();
        assertEquals(screen.getString(R.string.app_name) + " V1.0",
                ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
        ListView list = screen.findViewById(R.id.about_listview);
        assertEquals(1 + 3, list.getCount());
        assertEquals("免责条款", ((Map<?, ?>) list.getItemAtPosition(1)).get("itemTxt"));

        // the page address comes from Base/clause.json; a tap before it arrives opens no address
        Intent[] terms = new Intent[1];
        // Taps again on each poll, because a tap made before the address arrives starts an intent
        // without web_url; each poll reads and drops the next started intent until one carries the
        // address.
        waitFor("the terms page", () -> {
            tapRow(list, 1);
            terms[0] = shadowOfApp().getNextStartedActivity();
            return terms[0].getStringExtra("web_url") != null;
        });
        assertEquals("http://www.travel-app.example/clause.html", terms[0].getStringExtra("web_url"));
        WebActivity web = open(WebActivity.class, terms[0]);
        assertEquals("免责条款", ((TextView) web.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void theOtherRowsOpenTheFeedbackAndCallTheHotline() {
        AboutUsActivity screen = aboutUs();
        ListView list = screen.findViewById(R.id.about_listview);

        tapRow(list, 2);
        waitForStarted(FeedBackActivity.class);

        tapRow(list, 3);
        // The hotline row opens a dialog, and its phone_call button starts an ACTION_CALL intent
        // with a tel: URI, which is read back as the next started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
        Intent call = shadowOfApp().getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }
}
