/*
 * Checks the travel notes list opened from the home tile. It loads in pages of ten, and a second
 * page adds the last two and turns load-more off. A row opens its detail by id, and the search box
 * opens the search screen. The second test shows that picking a sort in the title-bar popup
 * replaces the list with a new first page, and that the popup marks the current sort. rows()
 * counts only data rows, and row() reads the item at a data index past the headers.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.TravelNotesItemInfo;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TravelNotesActivityTest extends AppHarness {

    /** Home's travel-notes tile opens the list, without extras. */
    private TravelNotesActivity openFromHome() throws Exception {
        MainActivity main = startAtHome();
        main.findViewById(R.id.home_layout_travels).performClick();
        return open(TravelNotesActivity.class, waitForStarted(TravelNotesActivity.class));
    }

    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static TravelNotesItemInfo row(AutoReFreshListView list, int index) {
        return (TravelNotesItemInfo) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    /** Opens the sort popup from the title bar and picks one of its rows. */
    private static void sortBy(TravelNotesActivity notes, int rowId) {
        notes.findViewById(R.id.title_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(rowId).performClick();
    }

    @Test
    public void listsTheCountrysNotesNewestFirstPagedByTen() throws Exception {
        TravelNotesActivity notes = openFromHome();
        AutoReFreshListView list = notes.findViewById(R.id.travel_notes_listview);
        // The first page fills ten rows and leaves load-more on.
        waitFor("the first page", () -> rows(list) == 10);
        assertEquals("秋天的东京公园", row(list, 0).getTitle());
        assertEquals("小驴", row(list, 0).getNickname());
        assertTrue(list.isCanLoadMore());

        // Calls the load-more callback directly instead of scrolling the list to its end.
        notes.onLoadMore();
        // Twelve notes in all: ten on page one and two on page two, after which no more pages are
        // offered.
        waitFor("the second page", () -> rows(list) == 12);
        assertEquals("京都红叶季的寺院巡礼", row(list, 11).getTitle());
        assertFalse(list.isCanLoadMore());

        // The last row is data index 11, and its note id, 2, is what the detail screen receives.
        list.performItemClick(null, list.getHeaderViewsCount() + 11, 0);
        assertEquals(2, waitForStarted(TravelNotesDetailActivity.class).getIntExtra("travelId", 0));
        notes.findViewById(R.id.travel_notes_search_textview).performClick();
        waitForStarted(SearchableActivity.class);
    }

    @Test
    public void aNewSortStartsAgainFromTheFirstPage() throws Exception {
        TravelNotesActivity notes = openFromHome();
        AutoReFreshListView list = notes.findViewById(R.id.travel_notes_listview);
        waitFor("the first page", () -> rows(list) == 10);
        notes.onLoadMore();
        waitFor("the second page", () -> rows(list) == 12);

        sortBy(notes, R.id.travel_sort_by_posi);
        // Waiting for ten rows and a new first id shows that the twelve loaded rows were replaced
        // by a fresh first page, not added to.
        waitFor("the most liked first", () -> rows(list) == 10 && row(list, 0).getId() == 5);
        // The fresh first page offers load-more again.
        assertTrue(list.isCanLoadMore());
        notes.findViewById(R.id.title_sort).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The check mark shows on the second popup row, which matches the current sort, and is
        // hidden on the first.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.travel_notes_popup_checked2).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.travel_notes_popup_checked1).getVisibility());
        popup.findViewById(R.id.travel_sort_by_save).performClick();
        // Each sort is recognised by the id of the note that comes first.
        waitFor("the most collected first", () -> row(list, 0).getId() == 7);

        sortBy(notes, R.id.travel_sort_by_command);
        waitFor("the most commented first", () -> row(list, 0).getId() == 1);
        sortBy(notes, R.id.travel_sort_by_browse);
        waitFor("the most viewed first", () -> row(list, 0).getId() == 9);
        sortBy(notes, R.id.travel_sort_by_time);
        // Back to newest first: ten rows again, with note 12 on top.
        waitFor("the newest first", () -> rows(list) == 10 && row(list, 0).getId() == 12);
    }
}
