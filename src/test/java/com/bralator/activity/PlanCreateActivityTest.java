/*
 * Drives plan creation across four screens. It picks two days on the plan screen, then opens the
 * first day on the day screen. It adds the first food place from the place chooser, then hands
 * each finished screen's result back by hand to the screen that started it. The test ends by
 * checking the planData JSON that reaches the save screen.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.view.AutoReFreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlanCreateActivityTest extends AppHarness {

    /** Hands the result of a finished screen to the screen that started it, as Android does. */
    private static void returnTo(Activity caller, Intent started, Activity called) {
        // receiveResult delivers the called screen's result code and data to the caller's
        // onActivityResult, for the request that started the given intent.
        shadowOf(caller).receiveResult(started, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    @Test
    public void aNewPlanGetsItsDaysFilledPlaceByPlaceAndGoesToSaving() throws Exception {
        startAtHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCreateActivity.class)
                .putExtra("targetId", 1).putExtra("cityName", "东京").putExtra("planId", 0);
        PlanCreateActivity create = open(PlanCreateActivity.class, intent);
        ListView days = create.findViewById(R.id.schedule_create_lv);
        // Before any choice the list holds four day rows plus one extra row.
        assertEquals(1 + 4, days.getCount());

        create.findViewById(R.id.tv_days).performClick();
        // The second entry of the day-count dialog leaves two days, plus the extra row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1 + 2, days.getCount());

        // Position 1 is the row of the first day, which the planData check later shows holding the
        // place.
        days.performItemClick(null, 1, days.getItemIdAtPosition(1));
        Intent dayIntent = waitForStarted(ScheduleSetActivity.class);
        ScheduleSetActivity day = open(ScheduleSetActivity.class, dayIntent);
        ListView parts = day.findViewById(R.id.schedule_set_lv);
        // Builds the part row at position 2 and taps its add button; the place added there later
        // appears in the first day's am list.
        parts.getAdapter().getView(2, null, parts).findViewById(R.id.item_layout_add).performClick();

        Intent chooserIntent = waitForStarted(ChooseScheduleActivity.class);
        ChooseScheduleActivity chooser = open(ChooseScheduleActivity.class, chooserIntent);
        AutoReFreshListView places = chooser.findViewById(R.id.choose_schedule_lv);
        // Header and footer rows are subtracted so that only place rows are counted.
        waitFor("the places", () -> places.getCount() - places.getHeaderViewsCount() - places.getFooterViewsCount() == 6);
        ((RadioGroup) chooser.findViewById(R.id.choose_schedule_rg)).getChildAt(2).performClick();
        waitFor("the food places", () -> places.getCount() - places.getHeaderViewsCount() - places.getFooterViewsCount() == 2);
        // The first row after the headers is the first food place.
        places.getAdapter().getView(places.getHeaderViewsCount(), null, places).findViewById(R.id.item_tv_add).performClick();
        // The chooser's result must reach the day screen before its part row is rebuilt, or the
        // row would not show the added place.
        returnTo(day, chooserIntent, chooser);
        View added = parts.getAdapter().getView(2, null, parts);
        assertEquals("筑地场外市场", ((TextView) added.findViewById(R.id.item_tv_name)).getText().toString());

        day.findViewById(R.id.btn_complete).performClick();
        // The day screen's result goes back to the plan screen before creating, so the plan
        // includes the filled day.
        returnTo(create, dayIntent, day);
        create.findViewById(R.id.btn_create_schedule).performClick();

        Intent save = waitForStarted(SavePlanActivity.class);
        assertEquals(1, save.getIntExtra("targetId", 0));
        JSONArray planData = new JSONArray(save.getStringExtra("planData"));
        // One JSON object per chosen day, in order.
        assertEquals(2, planData.length());
        assertEquals("第1天", planData.getJSONObject(0).getString("name"));
        assertEquals(304, planData.getJSONObject(0).getJSONArray("am").getInt(0));
        // The second day was never opened, so its am list stays empty.
        assertEquals(0, planData.getJSONObject(1).getJSONArray("am").length());
    }
}
