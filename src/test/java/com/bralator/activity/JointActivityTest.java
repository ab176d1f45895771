/*
 * Robolectric tests of the joint-trip list: it loads ten posts a page, load-more appends the next
 * page, a row opens the post or its publisher, and the period and sort popups each reload the
 * list. rows and row skip the list's header and footer views, so counts and indexes refer to data
 * rows only.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Joint;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JointActivityTest extends AppHarness {

    /** HomeFragment opens the list with goJoint, without extras. */
    private JointActivity openList() {
        return open(JointActivity.class, new Intent(RuntimeEnvironment.getApplication(), JointActivity.class));
    }

    private static int rows(AutoReFreshListView list) {
        // The list's count includes header and footer views, which are subtracted to leave the
        // data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Joint row(AutoReFreshListView list, int index) {
        return (Joint) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    /** Picks an option of the popup that the view opened. */
    private static void choose(TextView opener, int position) {
        opener.performClick();
        // Each opener shows a popup whose select_lv lists the options, and clicking a position
        // applies that option.
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.select_lv);
        options.performItemClick(null, position, position);
    }

    @Test
    public void listsThePostsBeforeDepartureNewestFirstPagedByTen() {
        JointActivity joint = openList();
        AutoReFreshListView list = joint.findViewById(R.id.joint_lv);
        // The first page holds 10 posts. Load-more adds 2 more, making 12.
        waitFor("the first page", () -> rows(list) == 10);
        assertEquals("名古屋-高山", row(list, 0).getRoute());

        joint.onLoadMore();
        waitFor("the second page", () -> rows(list) == 12);
        assertEquals("东京-箱根-京都", row(list, 11).getRoute());
        assertEquals(2, row(list, 11).getMemberNum());

        // getView builds the first data row, and clicking it starts the detail page with jointId
        // 12, the id of the top row.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        assertEquals(12, waitForStarted(JointDetailActivity.class).getIntExtra("jointId", 0));
        // The publisher area of the same row opens that member's page.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_layout_publisher).performClick();
        waitForMember("大阪吃货");
    }

    @Test
    public void thePeriodFilterAndTheSortOptionsReloadTheList() {
        JointActivity joint = openList();
        AutoReFreshListView list = joint.findViewById(R.id.joint_lv);
        waitFor("the list", () -> rows(list) == 10);
        TextView period = joint.findViewById(R.id.joint_tv_period);
        TextView sort = joint.findViewById(R.id.joint_tv_select);

        // Period option 1 leaves a single trip, and the opener's text changes to that period.
        choose(period, 1);
        waitFor("the trips under way", () -> rows(list) == 1);
        assertEquals("首尔-济州", row(list, 0).getRoute());
        assertEquals("旅行中", period.getText().toString());

        choose(period, 0);
        waitFor("every period again", () -> rows(list) == 10);
        choose(sort, 0);
        // The list reloads on each sort, so the wait needs both a full page and the expected first
        // id, 3 here and 1 for the next sort.
        waitFor("the soonest departure first", () -> rows(list) == 10 && row(list, 0).getId() == 3);
        assertEquals("出发日期最近", sort.getText().toString());

        choose(sort, 1);
        waitFor("the most members first", () -> row(list, 0).getId() == 1);
        assertEquals("成员最多", sort.getText().toString());
    }
}
