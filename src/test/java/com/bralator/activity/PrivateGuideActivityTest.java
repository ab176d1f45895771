/*
 * Lists a city's private guides and narrows them through the select screen. That screen opens a
 * filter list for each field and returns the chosen value to its row. The helpers read guide
 * nicknames between header and footer rows, and pick a value in a filter list. They also hand each
 * finished screen's result back to the one that started it. The test filters twice, with a reset
 * in between, then opens the only remaining guide's detail.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.EnjoyFilterOption;
import com.bralator.dto.PrivateGuide;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrivateGuideActivityTest extends AppHarness {

    /** The guides the list shows, by nickname. */
    private static List<String> guides(AutoReFreshListView list) {
        // Only positions between header and footer rows hold PrivateGuide items.
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((PrivateGuide) list.getItemAtPosition(i)).getNickname());
        }
        return names;
    }

    /** Hands the result of a screen the caller started for a result back to the caller. */
    private static void returnTo(Activity caller, Intent started, Activity called) {
        // receiveResult runs the caller's onActivityResult with the result the called screen set,
        // for the request that started the intent.
        shadowOf(caller).receiveResult(started, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** Taps a filter row of the select screen and picks the named value in the filter list. */
    private void pick(SelectGuideActivity select, int row, String value) {
        select.findViewById(row).performClick();
        Intent started = waitForStarted(PrivateGuideFliterActivity.class);
        PrivateGuideFliterActivity filter = open(PrivateGuideFliterActivity.class, started);
        ListView options = filter.findViewById(R.id.lv);
        // A one-element array because the lambda may only capture effectively final locals; it
        // stays -1 until the value is found.
        int[] at = {-1};
        waitFor(value + " in the filter list", () -> {
            // The loop has no break, so if a name appears twice the last match wins.
            for (int i = 0; i < options.getCount(); i++) {
                if (value.equals(((EnjoyFilterOption) options.getItemAtPosition(i)).getName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // Every filter list is expected to begin with the "不限" entry.
        assertEquals("不限", ((EnjoyFilterOption) options.getItemAtPosition(0)).getName());
        // The position doubles as the id here.
        options.performItemClick(null, at[0], at[0]);
        returnTo(select, started, filter);
        // Once the result is handed back, the select screen's row must show the chosen value.
        assertEquals(value, ((TextView) select.findViewById(row)).getText().toString());
    }

    @Test
    public void listsTheGuidesOfTheCityAndFiltersThemByTheChosenValues() {
        // Guides are listed for the city id stored before the screen opens.
        SharedPreferenceUtil.setCityId(11);
        PrivateGuideActivity screen = open(PrivateGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateGuideActivity.class));
        AutoReFreshListView list = screen.findViewById(R.id.private_guide_lv);
        waitFor("the guides of Tokyo", () -> guides(list).size() == 3);
        // The three guides must come in exactly this order.
        assertEquals(List.of("东京阿健", "樱子", "老周"), guides(list));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The first guide's row must show age group, job, car, evaluation progress and three tag
        // views.
        assertEquals("90后", ((TextView) row.findViewById(R.id.item_tv_age_group)).getText().toString());
        assertEquals("工程师", ((TextView) row.findViewById(R.id.item_tv_job)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_tv_has_car).getVisibility());
        assertEquals(94, ((ProgressBar) row.findViewById(R.id.item_pb_evaluation)).getProgress());
        assertEquals(3, ((LinearLayout) row.findViewById(R.id.item_layout_tag)).getChildCount());

        // A man born in the 1980s (the age groups are the app's own list).
        screen.findViewById(R.id.title_select).performClick();
        Intent selectIntent = waitForStarted(SelectGuideActivity.class);
        SelectGuideActivity select = open(SelectGuideActivity.class, selectIntent);
        // Gender is chosen on the select screen itself, with no filter list.
        select.findViewById(R.id.select_rb_gender_male).performClick();
        pick(select, R.id.tv_age, "80后");
        select.findViewById(R.id.btn_submit).performClick();
        // The filter applies only after the select screen's result reaches the guide list.
        returnTo(screen, selectIntent, select);
        waitFor("the guides filtered", () -> guides(list).equals(List.of("老周")));

        // Reset, then a Taurus engineer (both lists come from the server).
        screen.findViewById(R.id.title_select).performClick();
        selectIntent = waitForStarted(SelectGuideActivity.class);
        select = open(SelectGuideActivity.class, selectIntent);
        // Picking "80后" and then resetting checks that reset returns the age row to "不限".
        pick(select, R.id.tv_age, "80后");
        select.findViewById(R.id.title_reset).performClick();
        assertEquals("不限", ((TextView) select.findViewById(R.id.tv_age)).getText().toString());
        pick(select, R.id.tv_constellation, "金牛座");
        pick(select, R.id.tv_job, "工程师");
        // The select_rb_use button is tapped as part of this filter.
        select.findViewById(R.id.select_rb_use).performClick();
        select.findViewById(R.id.btn_submit).performClick();
        returnTo(screen, selectIntent, select);
        waitFor("the guides filtered anew", () -> guides(list).equals(List.of("东京阿健")));

        // The first data row sits just past the headers; the id argument is 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Only the guide "东京阿健" remains, and it is opened with privateGuideId 1.
        assertEquals(1, waitForStarted(PrivateGuideDetailActivity.class).getIntExtra("privateGuideId", 0));
    }
}
