/*
 * Exercises the place-detail screen. Loading place 301 fills in names, counts, address, opening
 * hours and the first comments. The map appears only when a position has been set through the
 * lvgg.location property. Votes, a visit and collecting on place 302 are checked by reopening the
 * place and reading the new counts and which buttons are enabled. The last test follows share,
 * consult and the address card from one screen. Each screen is opened through detail, which waits
 * for the Chinese name, so later assertions read loaded data.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.widget.LinearListView;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EnjoyDetailActivityTest extends AppHarness {

    /** The detail of a place, opened with the id as the list of places passes it. */
    private EnjoyDetailActivity detail(int id) {
        // The id travels in a Bundle under the enjoyId key.
        Bundle b = new Bundle();
        b.putInt("enjoyId", id);
        EnjoyDetailActivity screen = open(EnjoyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnjoyDetailActivity.class).putExtras(b));
        // An empty name means the place hasn't loaded yet; waiting for text keeps the assertions
        // off the empty layout.
        waitFor("the place", () -> shown(screen, R.id.detail_china_name).length() > 0);
        return screen;
    }

    private static String shown(EnjoyDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlaceItsCommentsAndTheMapOfThePosition() {
        // The position is given as latitude, longitude, country, region and city, and it is set
        // before the screen opens.
        System.setProperty("lvgg.location", "35.68,139.76,日本,东京都,东京");
        EnjoyDetailActivity screen = detail(301);

        assertEquals("浅草寺", shown(screen, R.id.title_txt));
        assertEquals("浅草寺（せんそうじ）", shown(screen, R.id.detail_korea_name));
        assertEquals("320人去过", shown(screen, R.id.detail_went_num));
        assertEquals("51人评价", shown(screen, R.id.detail_assess_count));
        assertEquals("好评 48", shown(screen, R.id.detail_poi_good_num));
        assertEquals("差评 3", shown(screen, R.id.detail_poi_bad_num));
        assertEquals("東京都台東区浅草2-3-1", shown(screen, R.id.address_korea_text));
        assertEquals("06:00-17:00", shown(screen, R.id.opentime_text));
        assertEquals("评论（2）", shown(screen, R.id.detail_comment_num));
        LinearListView comments = screen.findViewById(R.id.detail_comment_list);
        // The list holds as many children as the comment heading counts, two here.
        assertEquals(2, comments.getChildCount());
        assertEquals("仲见世的人形烧好吃。", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_cmt)).getText().toString());
        // The map becomes visible later than the text, so it is awaited.
        waitFor("the map", () -> screen.findViewById(R.id.detail_map).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.detail_comment_more).performClick();
        Intent list = waitForStarted(CommentActivity.class);
        assertEquals(301, list.getIntExtra("enjoyId", 0));
        // The comment list receives the same place id and a comment_sign of 2.
        assertEquals(2, list.getIntExtra("comment_sign", 0));
    }

    @Test
    public void withoutAPositionTheMapStaysHidden() {
        EnjoyDetailActivity screen = detail(301);
        // Runs pending main-thread work first, so a map that would appear late has had its chance
        // before GONE is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, screen.findViewById(R.id.detail_map).getVisibility());
    }

    @Test
    public void votesAVisitAndCollectingChangeTheCounts() {
        signIn("13800000001");
        EnjoyDetailActivity screen = detail(302);

        // The good vote raises the good count to 41. A bad vote afterwards moves the vote, so the
        // good count drops back to 40 and the bad count reaches 7.
        screen.findViewById(R.id.detail_poi_good).performClick();
        waitFor("the good vote", () -> "好评 41".equals(shown(screen, R.id.detail_poi_good_num)));
        screen.findViewById(R.id.detail_poi_bad).performClick();
        waitFor("the changed vote", () -> "差评 7".equals(shown(screen, R.id.detail_poi_bad_num)));
        assertEquals("好评 40", shown(screen, R.id.detail_poi_good_num));
        screen.findViewById(R.id.detail_went).performClick();
        waitFor("the visit", () -> "261人去过".equals(shown(screen, R.id.detail_went_num)));
        screen.findViewById(R.id.detail_collect).performClick();
        // The test treats the latest dialog closing as the end of the collect request.
        waitFor("the collection", () -> !ShadowDialog.getLatestDialog().isShowing());

        // Reopening loads place 302 afresh, so the counts and enabled states checked next are the
        // stored ones, not the first screen's local copy.
        EnjoyDetailActivity again = detail(302);
        assertEquals("47人评价", shown(again, R.id.detail_assess_count));
        assertEquals("差评 7", shown(again, R.id.detail_poi_bad_num));
        assertEquals("261人去过", shown(again, R.id.detail_went_num));
        assertFalse(again.findViewById(R.id.detail_poi_bad).isEnabled());
        assertTrue(again.findViewById(R.id.detail_poi_good).isEnabled());
        assertFalse(again.findViewById(R.id.detail_went_image).isEnabled());
        waitFor("the collected place", () -> ((CheckBox) again.findViewById(R.id.detail_collect)).isChecked());
    }

    @Test
    public void sharesChatsAndShowsTheAddressCard() {
        signIn("13800000001");
        EnjoyDetailActivity screen = detail(301);

        screen.findViewById(R.id.title_share).performClick();
        // The share is read back from the socialize service's last recorded share, both its title
        // and its link.
        assertEquals("浅草寺", UMSocialService.getLastShare().title);
        assertEquals("http://www.travel-app.example/enjoy/301/share.html", UMSocialService.getLastShare().targetUrl);

        screen.findViewById(R.id.detail_consult).performClick();
        // Consulting opens a chat addressed through the chat_to extra.
        assertEquals("lvgonggong", waitForStarted(ChatActivity.class).getStringExtra("chat_to"));

        screen.findViewById(R.id.detail_way_card).performClick();
        EnjoyCardActivity card = open(EnjoyCardActivity.class, waitForStarted(EnjoyCardActivity.class));
        TextView address = card.findViewById(R.id.card_text);
        assertEquals("東京都台東区浅草2-3-1", address.getText().toString());
        // Tapping the address text closes the card.
        address.performClick();
        assertTrue(card.isFinishing());
    }
}
