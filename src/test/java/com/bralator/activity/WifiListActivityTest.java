/*
 * Robolectric test that follows the home screen's first category button into the WiFi rental page
 * and then on to its plan detail dialog, the order form and the comment list. The page's plans,
 * price, coverage, first comment and other goods are checked once the rental has loaded. Started
 * activities are read from Robolectric's queue in the order the clicks produced them.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Comment;
import com.bralator.view.AutoReFreshListView;
import com.bralator.widget.ExpandGridView;
import com.bralator.widget.LinearListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WifiListActivityTest extends AppHarness {

    /**
     * Casts to TextView and returns its text as a String.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call yields the
     * next launch. The clicks and these calls must happen in the same order.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homesWifiButtonShowsTheCountrysRentalAndLeadsToItsOrderAndComments() throws Exception {
        MainActivity main = startAtHome();
        GridView grid = main.findViewById(R.id.home_gv_btns);
        // Grid position 0 is the WiFi entry, and the row view for it is built from the adapter so
        // the click has a view to pass.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        WifiListActivity wifi = open(WifiListActivity.class, waitForStarted(WifiListActivity.class));
        // The page fills in after an async load, so the test waits for the rental name before
        // reading the other fields.
        waitFor("the rental", () -> "日本随身WiFi".equals(text(wifi.findViewById(R.id.info_name))));
        assertEquals("¥10.00/天", text(wifi.findViewById(R.id.info_price)));
        assertEquals("日本全境", text(wifi.findViewById(R.id.cover_area)));
        assertEquals("用户评价（1）", text(wifi.findViewById(R.id.comment_title)));
        assertEquals("大阪吃货：", text(wifi.findViewById(R.id.comment_username)));
        assertEquals("信号稳定，取还都方便。", text(wifi.findViewById(R.id.comment_context)));
        assertEquals(1, ((ExpandGridView) wifi.findViewById(R.id.other_goods_list)).getAdapter().getCount());
        LinearListView plans = wifi.findViewById(R.id.inside_list);
        // Each plan is a child view of the LinearListView; this rental has two, with ids 101 and
        // 102.
        assertEquals(2, plans.getChildCount());
        View plan = plans.getChildAt(0);
        assertEquals("日本4G随身WiFi（不限流量）", text(plan.findViewById(R.id.wifi_item_name)));
        assertEquals("¥15.00", text(plan.findViewById(R.id.wifi_item_price)));
        assertEquals("¥25.00", text(plan.findViewById(R.id.wifi_item_original_price)));

        plan.findViewById(R.id.wifi_item_detail).performClick();
        // The dialog's content is reached from its pay button's root view, so the later lookups
        // search the whole dialog.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.detail_pay).getRootView();
        assertEquals("请至少提前24小时预订", text(dialog.findViewById(R.id.detail_title)));
        // The pickup and return list in the detail dialog holds three rows.
        assertEquals(3, ((LinearListView) dialog.findViewById(R.id.detail_get_return)).getChildCount());
        dialog.findViewById(R.id.detail_pay).performClick();
        // Paying from the detail dialog of the first plan passes that plan's id, 101.
        assertEquals(101, started().getIntExtra("wifiId", 0));
        // The second row's own pay button starts the order form directly with plan id 102.
        plans.getChildAt(1).findViewById(R.id.wifi_item_pay).performClick();
        Intent order = started();
        assertEquals(WifiOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(102, order.getIntExtra("wifiId", 0));

        wifi.findViewById(R.id.comment_title).performClick();
        Intent comments = started();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // comment_sign 1 marks WiFi comments, and wifiId is the rental's id (1), not a plan id.
        assertEquals(1, comments.getIntExtra("comment_sign", -1));
        assertEquals(1, comments.getIntExtra("wifiId", 0));
        AutoReFreshListView list = open(CommentActivity.class, comments).findViewById(R.id.comment_listview);
        // Waits until the comment list holds at least one row beyond its header and footer views.
        waitFor("the comments", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("信号稳定，取还都方便。", ((Comment) list.getItemAtPosition(list.getHeaderViewsCount())).getContext());
        // The outside lease tab shows its text and hides the plan list.
        wifi.findViewById(R.id.outside_lease).performClick();
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.outside_text).getVisibility());
        assertEquals(View.GONE, plans.getVisibility());
    }
}
