/*
 * Checks the "my events" screen against data served by the harness's API. Each test signs a user
 * in, reaches MyCampaignActivity from the Mine tab or by a direct Intent, and waits for the list
 * to fill before checking rows. It then checks the parts of each row that show or hide, and the
 * event id each tap hands to ActivityDetailActivity. The second test first registers a new number
 * through the API's Auth paths, so that account has no events and the screen must offer
 * ActivityListActivity instead. The row helpers offset every index by the header count, because
 * AutoReFreshListView positions include header and footer views.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.dto.MyActivity;
import com.bralator.standin.AccountRoutes;
import com.bralator.view.AutoReFreshListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyCampaignActivityTest extends AppHarness {

    /**
     * Counts only data rows. With one header, one footer and two events, getCount is 4, so 4 - 1 -
     * 1 = 2.
     */
    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View rowView(AutoReFreshListView list, int index) {
        // The adapter is asked for the row with no convertView, so each call inflates a fresh row
        // bound to that item, separate from any row on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static MyActivity row(AutoReFreshListView list, int index) {
        return (MyActivity) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    /** A user who has just registered (through the stand-in's Auth paths, as RegisterActivity does): no events yet. */
    private void signInNewcomer(String mobile) throws Exception {
        // Signup passes the code that AccountRoutes.lastSmsCode gives for this number, so the
        // sendSms request has to run first.
        post("Auth/sendSms.json?is_check=1&mobile=" + mobile);
        post("Auth/signup.json?password=abc123&mobile=" + mobile + "&smscode=" + AccountRoutes.lastSmsCode(api, mobile));
        signIn(mobile);
    }

    private void post(String pathAndQuery) throws Exception {
        // A raw POST to api.address() under /api.php/, with every parameter in the query string
        // and no body.
        HttpURLConnection connection = (HttpURLConnection) new URL(api.address() + "/api.php/" + pathAndQuery).openConnection();
        connection.setRequestMethod("POST");
        // The whole body is read as UTF-8 and must contain returnCode 0. A non-2xx status makes
        // getInputStream throw, which also ends the test here.
        assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("\"returnCode\":0"));
    }

    @Test
    public void showsMyEventsThenAllEventsOfMyCity() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        main.findViewById(R.id.mine_my_activity).performClick();
        MyCampaignActivity mine = open(MyCampaignActivity.class, waitForStarted(MyCampaignActivity.class));

        AutoReFreshListView list = mine.findViewById(R.id.regist_activity_listview);
        // The list loads asynchronously, so the checks wait until exactly two data rows exist.
        waitFor("my events", () -> rows(list) == 2);
        View cruise = rowView(list, 0);
        assertEquals("乘船看东京湾的夜景和彩虹桥。", ((TextView) cruise.findViewById(R.id.my_activity_content)).getText().toString());
        assertEquals(View.VISIBLE, cruise.findViewById(R.id.registed_activity_layout).getVisibility());
        assertEquals(View.GONE, cruise.findViewById(R.id.no_regist_activity_sign).getVisibility());
        // The second row is event 14 and, unlike the first, shows the not-signed-up mark.
        assertEquals(14, row(list, 1).getId());
        assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.no_regist_activity_sign).getVisibility());
        cruise.findViewById(R.id.read_activity_detail).performClick();
        // Tapping "read detail" on the first row must pass 13 as activityId. Zero is only the
        // default used when the extra is absent.
        assertEquals(13, waitForStarted(ActivityDetailActivity.class).getIntExtra("activityId", 0));

        ((RadioButton) mine.findViewById(R.id.all_activity)).setChecked(true);
        // The all-events tab reloads the same list view. The wait checks both the row count and
        // the id in the second row, so it only passes once the new content is in.
        waitFor("the events of Tokyo", () -> rows(list) == 3 && row(list, 1).getId() == 12);
        assertEquals(28, row(list, 1).getLeftSeat());
        // performItemClick takes an adapter position, so the header count is added to data index
        // 1.
        int second = list.getHeaderViewsCount() + 1;
        list.performItemClick(rowView(list, 1), second, list.getAdapter().getItemId(second));
        assertEquals(12, waitForStarted(ActivityDetailActivity.class).getIntExtra("activityId", 0));
    }

    @Test
    public void withoutEventsItOffersTheEventList() throws Exception {
        signInNewcomer("13800000009");
        MyCampaignActivity mine = open(MyCampaignActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCampaignActivity.class));

        // The newcomer has no events, so the screen hides the list and shows the empty layout in
        // its place.
        waitFor("the empty state", () -> mine.findViewById(R.id.no_activity_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.regist_activity_listview).getVisibility());
        mine.findViewById(R.id.no_activity_linear).performClick();
        waitForStarted(ActivityListActivity.class);
    }
}
