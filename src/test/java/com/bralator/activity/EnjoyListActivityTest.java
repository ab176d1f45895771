/*
 * Tests the list of places for a category: paging ten rows at a time, sorts and filters chosen
 * from popup menus, the nearest sort with and without a position, and a failed load that still
 * shows the earlier list. The category helper stores country 1 and city 11 in SharedPreferenceUtil
 * before opening. The popup helper lays out the latest popup's content 480 pixels wide so its
 * ListViews have children to click. After each change of sort or filter, the row counts show the
 * list starting again from its first page.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Enjoy;
import com.bralator.standin.ApiStandIn;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EnjoyListActivityTest extends AppHarness {

    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Reads the Enjoy behind a data row; getItemAtPosition counts headers in its positions, so the
     * header count is added to index.
     */
    private static String name(AutoReFreshListView list, int index) {
        return ((Enjoy) list.getItemAtPosition(list.getHeaderViewsCount() + index)).getName();
    }

    /** The list of a category in Tokyo, opened as the home screen's category buttons open it. */
    private EnjoyListActivity category(int id, String name) {
        // Country and city have to be stored before the screen opens, because the intent carries
        // only the category.
        SharedPreferenceUtil.setCountryId(1);
        SharedPreferenceUtil.setCityId(11);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnjoyListActivity.class)
                .putExtra("categoryId", id).putExtra("categoryName", name);
        return open(EnjoyListActivity.class, intent);
    }

    /** Opens the popup of a menu button and returns its content, laid out as on a screen. */
    private static View popup(View button) {
        button.performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Measuring and laying out by hand gives the content a size, so its ListViews create the
        // child views that pick clicks; the height is capped at 800.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 480, content.getMeasuredHeight());
        return content;
    }

    private static void pick(View popup, int list, int position) {
        ListView options = popup.findViewById(list);
        // The clicked view is the child at position, so this works only for rows already laid out
        // by popup.
        options.performItemClick(options.getChildAt(position), position, position);
    }

    @Test
    public void aCategoryFromHomeListsTenAtATimeAndANewSortStartsAgain() throws Exception {
        MainActivity main = startAtHome();
        GridView categories = main.findViewById(R.id.home_gv_btns);
        // Grid position 1 opens the category whose title, 景点, is checked below.
        categories.performItemClick(null, 1, categories.getItemIdAtPosition(1));
        EnjoyListActivity screen = open(EnjoyListActivity.class, waitForStarted(EnjoyListActivity.class));
        AutoReFreshListView list = screen.findViewById(R.id.enjoy_list);

        waitFor("the first page", () -> rows(list) == 10);
        assertEquals("浅草寺", name(list, 0));
        assertEquals("景点", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
        // The second page holds one row, bringing the total to 11, and loading then ends.
        screen.onLoadMore();
        waitFor("the second page", () -> rows(list) == 11);
        assertFalse(list.isCanLoadMore());

        // Sizing option 2 restarts the list at ten rows with 井之头恩赐公园 on top and load-more enabled
        // again.
        pick(popup(screen.findViewById(R.id.sizing)), R.id.select_lv, 2);
        waitFor("the newest first", () -> rows(list) == 10 && "井之头恩赐公园".equals(name(list, 0)));
        assertTrue(list.isCanLoadMore());
        // Clicking the footer loads the next page, just as onLoadMore did above.
        list.findViewById(R.id.auto_refresh_foot).performClick();
        waitFor("its second page", () -> rows(list) == 11);

        list.performItemClick(null, list.getHeaderViewsCount(), list.getItemIdAtPosition(list.getHeaderViewsCount()));
        // Under this sort the first row is place 332.
        assertEquals(332, waitForStarted(EnjoyDetailActivity.class).getIntExtra("enjoyId", 0));
    }

    @Test
    public void theCategoryAndTradeAreaFiltersNarrowTheList() {
        EnjoyListActivity screen = category(2, "美食");
        AutoReFreshListView list = screen.findViewById(R.id.enjoy_list);
        // The food category in Tokyo gives two rows.
        waitFor("the food places", () -> rows(list) == 2);

        View categories = popup(screen.findViewById(R.id.category));
        // There are seven categories; choosing index 0 switches to sights, and the title follows.
        assertEquals(7, ((ListView) categories.findViewById(R.id.lv_category_name)).getCount());
        pick(categories, R.id.lv_category_name, 0);
        waitFor("the sights", () -> rows(list) == 10);
        assertEquals("景点", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());

        // Trade-area option 1, 银座·筑地, narrows the sights to two.
        pick(popup(screen.findViewById(R.id.trade_area)), R.id.select_lv, 1);
        waitFor("the sights of 银座·筑地", () -> rows(list) == 2);
        assertEquals("皇居外苑", name(list, 0));

        // Reopening the category menu reuses the content kept in categories, whose lists were
        // already laid out.
        screen.findViewById(R.id.category).performClick();
        pick(categories, R.id.lv_category_name, 1);
        // Picking category 1 fills the detail list with two entries. The first, 寿司, keeps the
        // trade area and leaves one row.
        assertEquals(2, ((ListView) categories.findViewById(R.id.lv_category_detail)).getCount());
        pick(categories, R.id.lv_category_detail, 0);
        waitFor("the sushi of 银座·筑地", () -> rows(list) == 1);
        assertEquals("筑地场外市场", name(list, 0));
        assertEquals("寿司", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void theNearestSortUsesThePosition() {
        // This position is near 东京塔, so the nearest sort puts it first and 滨离宫恩赐庭园 second.
        System.setProperty("lvgg.location", "35.6586,139.7454,日本,东京都,东京");
        EnjoyListActivity screen = category(1, "景点");
        AutoReFreshListView list = screen.findViewById(R.id.enjoy_list);
        waitFor("the list", () -> rows(list) == 10);

        pick(popup(screen.findViewById(R.id.sizing)), R.id.select_lv, 4);

        waitFor("the nearest first", () -> "东京塔".equals(name(list, 0)));
        assertEquals("滨离宫恩赐庭园", name(list, 1));
    }

    @Test
    public void withoutAPositionTheNearestSortKeepsTheList() {
        EnjoyListActivity screen = category(1, "景点");
        AutoReFreshListView list = screen.findViewById(R.id.enjoy_list);
        waitFor("the list", () -> rows(list) == 10);

        pick(popup(screen.findViewById(R.id.sizing)), R.id.select_lv, 4);
        // Drains main-thread work so that any reorder would already have happened before the test
        // checks that the order stayed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, rows(list));
        assertEquals("浅草寺", name(list, 0));
    }

    @Test
    public void aBadAnswerShowsTheListKeptFromBefore() {
        AutoReFreshListView first = category(1, "景点").findViewById(R.id.enjoy_list);
        waitFor("the list", () -> rows(first) == 10);

        // From here on, requests go to api.address() plus /missing, so the second screen's loads
        // get a bad answer.
        System.setProperty(ApiStandIn.SERVER_PROPERTY, api.address() + "/missing");
        EnjoyListActivity screen = category(1, "景点");
        AutoReFreshListView again = screen.findViewById(R.id.enjoy_list);

        // The rows still appear, from what the first screen loaded, with the same name first.
        waitFor("the kept list", () -> rows(again) == 10);
        assertEquals("浅草寺", name(again, 0));
        // No filter options came: the menu buttons open nothing.
        screen.findViewById(R.id.category).performClick();
        screen.findViewById(R.id.trade_area).performClick();
        // getLatestPopupWindow stays null, so neither click showed a menu.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
