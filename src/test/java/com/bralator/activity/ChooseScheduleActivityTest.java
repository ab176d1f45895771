/*
 * Picks a place for one day of a plan. The chooser opens with the day's group and child positions
 * and the ids already in that day. It loads the city's places under category buttons and shows an
 * already added place as disabled. A place's detail opens with its id. Adding a place finishes the
 * chooser with result code 2, the place and the group position. startAtHome runs before the
 * chooser is opened directly.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.SingleSchedule;
import com.bralator.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChooseScheduleActivityTest extends AppHarness {

    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(AutoReFreshListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    @Test
    public void thePlacesOfTheCachedCategoriesAreAddedOnlyOnce() throws Exception {
        startAtHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseScheduleActivity.class)
                .putExtra("groupPosition", 1).putExtra("childPosition", 0)
                .putIntegerArrayListExtra("scheduleIdListOneDay", new ArrayList<>(Arrays.asList(302)));
        ChooseScheduleActivity chooser = open(ChooseScheduleActivity.class, intent);
        AutoReFreshListView list = chooser.findViewById(R.id.choose_schedule_lv);
        RadioGroup categories = chooser.findViewById(R.id.choose_schedule_rg);
        // Children of the radio group are the category buttons; child 2 is the food category.
        assertEquals("美食", ((RadioButton) categories.getChildAt(2)).getText().toString());
        // Before any category is clicked, the list holds all six places of the city.
        waitFor("the places of the city", () -> rows(list) == 6);

        // Child 1 narrows the list to the three sights.
        categories.getChildAt(1).performClick();
        waitFor("the sights", () -> rows(list) == 3);
        TextView added = row(list, 1).findViewById(R.id.item_tv_add);
        assertFalse(added.isEnabled());
        assertEquals("已添加", added.getText().toString());

        row(list, 0).findViewById(R.id.item_tv_detail).performClick();
        // The detail page gets the place id as the int enjoyId inside the extras bundle; the first
        // sight is 301.
        assertEquals(301, waitForStarted(EnjoyDetailActivity.class).getExtras().getInt("enjoyId"));

        // Adding the first sight finishes the chooser at once with result code 2.
        row(list, 0).findViewById(R.id.item_tv_add).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(2, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("浅草寺", ((SingleSchedule) result.getSerializableExtra("scheduleData")).getName());
        // groupPosition comes back unchanged as 1; the -1 default would fail.
        assertEquals(1, result.getIntExtra("groupPosition", -1));
    }
}
