/*
 * Robolectric test for the discovery tab. It switches the home screen to that tab, waits until the
 * feed list holds ten items between its header and footer views, and checks the first item. It
 * then shares that item from its row and compares the recorded share with the item's name and
 * share URL.
 */
package com.bralator.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.MainActivity;
import com.bralator.dto.Found;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

public class FoundFragmentTest extends AppHarness {

    @Test
    public void listsTheFeedOfTheCityAndSharesAnItem() throws Exception {
        MainActivity main = startAtHome();

        tab(main, R.id.bottom_found, FoundFragment.class);

        ListView list = main.findViewById(R.id.found_list);
        int first = list.getHeaderViewsCount();
        // Feed items are counted without header and footer views, so exactly ten must load.
        waitFor("the feed", () -> list.getCount() - first - list.getFooterViewsCount() == 10);
        Found top = (Found) list.getItemAtPosition(first);
        assertEquals("浅草寺", top.getName());

        // The row is built from the adapter at the first position after the headers, so its share
        // button belongs to the item checked above.
        View row = list.getAdapter().getView(first, null, list);
        row.findViewById(R.id.found_share).performClick();
        assertEquals("浅草寺", UMSocialService.getLastShare().title);
        // The share's target is the item's own share_url, so the test compares against the loaded
        // item rather than a fixed URL.
        assertEquals(top.getShare_url(), UMSocialService.getLastShare().targetUrl);
    }
}
