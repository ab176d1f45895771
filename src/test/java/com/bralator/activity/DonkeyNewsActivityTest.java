/*
 * Checks the news list end to end. Headlines arrive in pages of ten, and a load-more request adds
 * the eleventh, which is the last, and turns further loading off. Tapping that row starts
 * WebActivity with its URL and a fixed title, and the back button finishes the screen.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DonkeyNewsActivityTest extends AppHarness {

    /**
     * Counts only the data rows: getCount includes header and footer views, so both are
     * subtracted.
     */
    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pagesTheHeadlinesToTheLastAndOpensOneInTheWebScreen() {
        // HomeFragment opens it with goDonkeyNews, without extras.
        DonkeyNewsActivity news = open(DonkeyNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DonkeyNewsActivity.class));
        AutoReFreshListView list = news.findViewById(R.id.lv);
        waitFor("the first page", () -> rows(list) == 10);
        // Builds the view of the first data row through the adapter, offset past the headers,
        // instead of relying on laid-out children.
        TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_tv_title);
        assertEquals("[热点]日本红叶预报发布", first.getText().toString());
        assertTrue(list.isCanLoadMore());

        news.onLoadMore();
        waitFor("the last headline", () -> rows(list) == 11);
        assertFalse(list.isCanLoadMore());

        // Headers come first, so the eleventh row, index 10 among the data, sits after them; the
        // same value is passed as both position and id.
        int last = list.getHeaderViewsCount() + 10;
        list.performItemClick(null, last, last);
        Intent web = waitForStarted(WebActivity.class);
        assertEquals("http://www.travel-app.example/topline/1.html", web.getStringExtra("web_url"));
        assertEquals("驴讯", web.getStringExtra("web_title"));

        news.findViewById(R.id.title_back).performClick();
        assertTrue(news.isFinishing());
    }
}
