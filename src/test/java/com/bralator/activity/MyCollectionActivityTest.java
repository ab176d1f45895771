/*
 * One test signs in, opens the favourites screen from the Mine tab and waits for two collected
 * places in a fixed order. It then taps the second place and checks that EnjoyDetailActivity loads
 * that place's name. Indices are offset by the header count, because the list's positions include
 * header views.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.dto.Enjoy;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;

public class MyCollectionActivityTest extends AppHarness {

    @Test
    public void fromMineItListsTheCollectedPlacesAndOpensOne() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        main.findViewById(R.id.mine_my_save).performClick();
        MyCollectionActivity screen = open(MyCollectionActivity.class, waitForStarted(MyCollectionActivity.class));

        AutoReFreshListView list = screen.findViewById(R.id.my_collection_lv);
        int first = list.getHeaderViewsCount();
        // Data rows are the total minus headers and footers. The wait needs exactly two.
        waitFor("the favourites", () -> list.getCount() - first - list.getFooterViewsCount() == 2);
        assertEquals("浅草寺", ((Enjoy) list.getItemAtPosition(first)).getName());
        assertEquals("筑地场外市场", ((Enjoy) list.getItemAtPosition(first + 1)).getName());

        // The click is fired at the second data row's adapter position, with the adapter's id for
        // it. No row view is passed.
        list.performItemClick(null, first + 1, list.getItemIdAtPosition(first + 1));
        EnjoyDetailActivity detail = open(EnjoyDetailActivity.class, waitForStarted(EnjoyDetailActivity.class));
        TextView name = detail.findViewById(R.id.detail_china_name);
        // The detail screen fills the name after its own load, so the test waits instead of
        // asserting at once.
        waitFor("the place", () -> "筑地场外市场".equals(name.getText().toString()));
    }
}
