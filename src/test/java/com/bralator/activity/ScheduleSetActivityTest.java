/*
 * Opens day one of plan 1 through the plan screen and checks the day screen. It checks the title,
 * the map URL handed to the image loader, and the edited schedule returned after one place is
 * deleted. The map check reads the loading URI recorded for the header view, which stays set
 * because the loader is paused. resumeImages undoes the pause after each test.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.SingleSchedule;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScheduleSetActivityTest extends AppHarness {

    @After
    public void resumeImages() {
        ImageLoader.getInstance().resume();
    }

    /** Day one of suggested plan 1, opened from its plan as PlanCreateActivity opens it. */
    private ScheduleSetActivity firstDayOfPlanOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCreateActivity.class)
                .putExtra("targetId", 1).putExtra("cityName", "东京").putExtra("planId", 1);
        PlanCreateActivity create = open(PlanCreateActivity.class, intent);
        ListView days = create.findViewById(R.id.schedule_create_lv);
        // One header row plus three days, and position 1 is day one.
        waitFor("the days", () -> days.getCount() == 1 + 3);
        days.performItemClick(null, 1, days.getItemIdAtPosition(1));
        return open(ScheduleSetActivity.class, waitForStarted(ScheduleSetActivity.class));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aDayIsShownByPartOnTheMapAndReturnedEdited() {
        // Held, so that the map image stays loading and the loader keeps the address it was given.
        ImageLoader.getInstance().pause();
        ScheduleSetActivity day = firstDayOfPlanOne();
        assertEquals("东京 · 第1天", ((TextView) day.findViewById(R.id.title_txt)).getText().toString());
        ListView parts = day.findViewById(R.id.schedule_set_lv);
        // Position 0 is the header that holds the map image.
        String map = ImageLoader.getInstance().getLoadingUriForView((ImageView) parts.getAdapter().getView(0, null, parts));
        // The map URL starts with the address of the server the test runs against, followed by the
        // maps.do path and its query.
        assertTrue(map, map.startsWith(api.address() + "/lvgg/mirror/maps.do?"));
        assertTrue(map, map.contains("markers=color:red|label:1|35.7148,139.7967&"));
        // Labels count places across the whole day, so the third place, at night, is labelled 3
        // even though its part has one place.
        assertTrue(map, map.contains("markers=color:red|label:3|35.6612,139.701&"));
        assertTrue(map, map.contains("key=placeholder-map-key"));

        // afternoon: header 0, morning 1, 浅草寺 2, add 3, afternoon 4, 东京晴空塔 5
        parts.getAdapter().getView(5, null, parts).findViewById(R.id.item_tv_delete).performClick();
        // Completing sets the result. Its intent carries a map under scheduleData, and that map's
        // own scheduleData entry is the remaining list.
        day.findViewById(R.id.btn_complete).performClick();

        assertEquals(1, shadowOf(day).getResultCode());
        List<SingleSchedule> result = ((Map<String, List<SingleSchedule>>) shadowOf(day).getResultIntent()
                .getSerializableExtra("scheduleData")).get("scheduleData");
        // Three places, less the deleted one, leave two.
        assertEquals(2, result.size());
        assertEquals("浅草寺", result.get(0).getName());
        // The second remaining item is the night place, and its duration comes back unchanged.
        assertEquals(3, result.get(1).getDuration());
    }
}
