/*
 * Exercises the search screen. Opened from home, it shows hot words and suggests words while
 * typing. Searches open the place list and fill a history list, which the footer clears and which
 * is capped. search() opens the screen directly after storing country and city ids, while the
 * first test arrives through the home screen's title bar. history() reads how many searches the
 * screen shows, and searchFor() types a query and returns the intent of the list screen it starts.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Enjoy;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;
import com.bralator.widget.FlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchableActivityTest extends AppHarness {

    /** The search screen, opened as the title bar's search button opens it (no extras), in Tokyo. */
    private SearchableActivity search() {
        SharedPreferenceUtil.setCountryId(1);
        SharedPreferenceUtil.setCityId(11);
        return open(SearchableActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchableActivity.class));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int history(SearchableActivity screen) {
        ListView history = screen.findViewById(R.id.history_list);
        // A hidden history list counts as empty. Otherwise footer rows are taken off the count,
        // leaving only saved searches.
        return history.getVisibility() == View.VISIBLE ? history.getCount() - history.getFooterViewsCount() : 0;
    }

    /** Searches the text typed in the search box; returns the list the app opens. */
    private Intent searchFor(SearchableActivity screen, String query) {
        ((AutoCompleteTextView) screen.findViewById(R.id.search_edit)).setText(query);
        screen.findViewById(R.id.title_dosearch).performClick();
        return waitForStarted(EnjoyListActivity.class);
    }

    @Test
    public void fromHomeItShowsTheHotWordsAndSuggestsWhileTyping() throws Exception {
        MainActivity main = startAtHome();
        main.findViewById(R.id.title_search_txt).performClick();
        SearchableActivity screen = open(SearchableActivity.class, waitForStarted(SearchableActivity.class));

        FlowLayout hot = screen.findViewById(R.id.hot_search);
        // Four hot words are expected, and the first and last are checked by text.
        waitFor("the hot words", () -> hot.getChildCount() == 4);
        assertEquals("浅草寺", text(hot.getChildAt(0), R.id.hot_text));
        assertEquals("东京塔", text(hot.getChildAt(3), R.id.hot_text));

        AutoCompleteTextView box = screen.findViewById(R.id.search_edit);
        waitFor("the words", () -> box.getAdapter() != null);
        ArrayAdapter<?> words = (ArrayAdapter<?>) box.getAdapter();
        // ArrayAdapter filtering runs off the calling thread and publishes its result later, so
        // the count is waited for instead of read at once.
        words.getFilter().filter("东京");
        waitFor("the words starting with 东京", () -> words.getCount() == 3);

        View suggestion = words.getView(0, null, null);
        // The suggestion view is passed to onItemClick directly, and the started list is expected
        // to get that suggestion's text as its keywords extra.
        screen.onItemClick(null, suggestion, 0, 0);
        assertEquals(text(suggestion, R.id.word_text), waitForStarted(EnjoyListActivity.class).getStringExtra("keywords"));
    }

    @Test
    public void aSearchListsItsPlacesAndIsKeptInTheHistoryUntilCleared() {
        SearchableActivity screen = search();
        FlowLayout hot = screen.findViewById(R.id.hot_search);
        waitFor("the hot words", () -> hot.getChildCount() == 4);

        Intent results = searchFor(screen, "拉面");
        // The typed query reaches the list screen as its categoryName extra.
        assertEquals("拉面", results.getStringExtra("categoryName"));
        AutoReFreshListView list = open(EnjoyListActivity.class, results).findViewById(R.id.enjoy_list);
        // Header and footer rows are taken off the count, and exactly one place matches.
        waitFor("the places found", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("一兰拉面 涩谷店", ((Enjoy) list.getItemAtPosition(list.getHeaderViewsCount())).getName());

        hot.getChildAt(3).performClick();
        assertEquals("东京塔", waitForStarted(EnjoyListActivity.class).getStringExtra("keywords"));
        // Two searches so far: the typed 拉面 and the tapped hot word.
        assertEquals(2, history(screen));
        ListView rows = screen.findViewById(R.id.history_list);
        View first = rows.getAdapter().getView(0, null, rows);
        // The first history row is built from the adapter and clicked, and its text should arrive
        // as the keywords extra.
        rows.performItemClick(first, 0, 0);
        assertEquals(text(first, R.id.history_text), waitForStarted(EnjoyListActivity.class).getStringExtra("keywords"));
        // Running a history entry again leaves the count at two, so a repeated search is not kept
        // twice.
        assertEquals(2, history(screen));

        screen.findViewById(R.id.history_footer).performClick();
        assertEquals(0, history(screen));
        // With the history cleared, the empty-history view shows in its place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_no).getVisibility());
    }

    @Test
    public void anEmptySearchRunsButIsNotKept() {
        SearchableActivity screen = search();

        Intent results = searchFor(screen, "");

        assertEquals("", results.getStringExtra("keywords"));
        // An empty query still opens the list, with keywords set to an empty string, yet the
        // history stays empty.
        assertEquals(0, history(screen));
    }

    @Test
    public void atMostSixteenSearchesAreKept() {
        SearchableActivity screen = search();

        // Seventeen distinct searches, one more than the number kept.
        for (int i = 1; i <= 17; i++) {
            searchFor(screen, "词" + i);
        }

        // After seventeen searches only sixteen remain.
        assertEquals(16, history(screen));
    }
}
