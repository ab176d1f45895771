/*
 * Goes from the Home tab's past-events link to the event list and waits for three data rows. It
 * then checks the row texts, the start-time format and the disabled button of an ended event.
 * Finally it checks that tapping a row or its sign-up button starts the detail or the form with
 * that event's id.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Activity;
import com.bralator.view.AutoReFreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class ActivityListActivityTest extends AppHarness {

    /**
     * getCount includes header and footer views, so they are subtracted; data rows start at
     * position getHeaderViewsCount.
     */
    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View rowView(AutoReFreshListView list, int index) {
        // Builds a fresh row from the list's adapter instead of reading an on-screen child, so the
        // check doesn't depend on what is laid out; the header count offsets the data index.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheEventsOfTheCityAndOpensOneOrItsSignUp() throws Exception {
        MainActivity main = startAtHome();
        main.findViewById(R.id.home_tv_past_activity).performClick();
        ActivityListActivity events = open(ActivityListActivity.class, waitForStarted(ActivityListActivity.class));

        AutoReFreshListView list = events.findViewById(R.id.activity_list);
        waitFor("the events of Tokyo", () -> rows(list) == 3);
        View cruise = rowView(list, 0);
        assertEquals("东京湾夜游", text(cruise, R.id.activity_title));
        assertEquals("名额：2人", text(cruise, R.id.activity_number));
        // getTime is multiplied by 1000 for Date, so it holds seconds. The row's format is
        // GMT+08:00 with an unpadded hour (H) and a suffix after it, so 9 o'clock prints as "9"
        // and not "09".
        long start = ((Activity) list.getItemAtPosition(list.getHeaderViewsCount())).getTime() * 1000L;
        SimpleDateFormat shown = new SimpleDateFormat("yyyy.MM.dd H");
        shown.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        assertEquals(shown.format(new Date(start)) + "时", text(cruise, R.id.activity_time));
        // The first row starts in the future.
        assertTrue(start > System.currentTimeMillis());
        View fuji = rowView(list, 2);
        assertEquals("富士山一日游", text(fuji, R.id.activity_title));
        assertEquals("已结束", text(fuji, R.id.activity_button));
        // An ended event's button is disabled as well as relabelled.
        assertFalse(fuji.findViewById(R.id.activity_button).isEnabled());

        int first = list.getHeaderViewsCount();
        // The item id is taken from the adapter at the same position, as a real list click passes
        // it.
        list.performItemClick(cruise, first, list.getAdapter().getItemId(first));
        assertEquals(13, waitForStarted(ActivityDetailActivity.class).getIntExtra("activityId", 0));
        View walk = rowView(list, 1);
        assertEquals("立即报名", text(walk, R.id.activity_button));
        walk.findViewById(R.id.activity_button).performClick();
        assertEquals(12, waitForStarted(ActivityOrderActivity.class).getIntExtra("activityId", 0));
    }
}
