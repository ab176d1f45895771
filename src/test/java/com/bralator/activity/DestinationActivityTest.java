/*
 * Follows the planning path from the home screen. The destination screen loads its city and
 * suggested days, and ticking it then pressing next opens the plans for target id 1. Choosing a
 * plan opens the day editor with that plan's id, its day count and its city. With country id 2
 * set, once loading ends, next starts no screen.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DestinationActivityTest extends AppHarness {

    @Test
    public void theTickedDestinationShowsItsSuggestedPlansAndOneOpensWithItsDays() throws Exception {
        MainActivity main = startAtHome();
        main.findViewById(R.id.home_layout_schedule).performClick();
        // The click on the home layout started the destination screen; its intent is opened here.
        DestinationActivity destination = open(DestinationActivity.class, waitForStarted(DestinationActivity.class));
        TextView city = destination.findViewById(R.id.tv_city);
        waitFor("the destination", () -> "东京".equals(city.getText().toString()));
        assertEquals("建议游玩4天", ((TextView) destination.findViewById(R.id.tv_recommend)).getText().toString());

        // The destination is ticked before next is pressed.
        destination.findViewById(R.id.layout_destination).performClick();
        destination.findViewById(R.id.btn_next).performClick();

        Intent plans = waitForStarted(PlanActivity.class);
        // targetId must be 1; a missing extra falls back to 0 and fails.
        assertEquals(1, plans.getIntExtra("targetId", 0));
        PlanActivity plan = open(PlanActivity.class, plans);
        ListView list = plan.findViewById(R.id.plan_lv);
        // The plan list is counted as a whole, with no header offset; it holds three entries.
        waitFor("the suggested plans", () -> list.getCount() == 3);
        // Clicks position 1, whose plan id is expected to be 1.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));

        Intent create = waitForStarted(PlanCreateActivity.class);
        assertEquals(1, create.getIntExtra("planId", 0));
        PlanCreateActivity days = open(PlanCreateActivity.class, create);
        ListView dayList = days.findViewById(R.id.schedule_create_lv);
        // Written as 1 + 3: the plan's three days plus one further row in the list.
        waitFor("the plan's days", () -> dayList.getCount() == 1 + 3);
        assertEquals("3天", ((TextView) days.findViewById(R.id.tv_days)).getText().toString());
        assertEquals("东京", ((TextView) days.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void nextOpensNothingWhileNoDestinationHasArrived() {
        // Country 2 is set before opening, so the screen loads for that country.
        SharedPreferenceUtil.setCountryId(2);
        DestinationActivity destination = open(DestinationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DestinationActivity.class));
        // Waits until the latest dialog has stopped showing, taken here as the load having
        // answered.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());

        destination.findViewById(R.id.layout_destination).performClick();
        destination.findViewById(R.id.btn_next).performClick();

        // No screen was started by the click on next.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
