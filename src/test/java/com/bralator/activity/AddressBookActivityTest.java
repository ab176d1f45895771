/*
 * Drives the follow and fan list screen from the Mine tab of a signed-in user. The follow count
 * opens the list, and its rows are read through the adapter past the header views. On that list an
 * unfollow button flips its text and an avatar opens the member page. The fans tab then refills
 * the same list view. Finally the fan count on the Mine tab opens the screen with contact_type 1,
 * and the fan dot is expected to turn invisible.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.dto.AddressBookInfo;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;

public class AddressBookActivityTest extends AppHarness {

    /**
     * Counts data rows only, because header and footer views are included in getCount; for example
     * 1 header, 2 items and 1 footer give 4 - 1 - 1 = 2.
     */
    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The index is zero-based among data rows, so the header count is added to reach the adapter
     * position of the item.
     */
    private static AddressBookInfo row(AutoReFreshListView list, int index) {
        return (AddressBookInfo) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    /**
     * Builds a new row view from the adapter with no recycled view, so the button can be read and
     * clicked whether or not the list has laid out.
     */
    private static TextView button(AutoReFreshListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list).findViewById(R.id.address_book_concern);
    }

    @Test
    public void theFollowedAndTheFansFromTheMineTab() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        TextView follows = main.findViewById(R.id.mine_concern_num);
        waitFor("the counts", () -> "关注 2".equals(follows.getText().toString()));

        follows.performClick();
        AddressBookActivity book = open(AddressBookActivity.class, waitForStarted(AddressBookActivity.class));
        AutoReFreshListView list = book.findViewById(R.id.book_list_view);
        waitFor("the followed", () -> rows(list) == 2);
        assertEquals("樱花", row(list, 0).getNickname());
        TextView unfollow = button(list, 0);
        assertEquals("取消关注", unfollow.getText().toString());
        unfollow.performClick();
        // The same button view is polled after the click, so the text change must happen on that
        // view.
        waitFor("the unfollow", () -> "关注".equals(unfollow.getText().toString()));
        // A freshly built first row; clicking its avatar starts the member page, whose user_name
        // extra is then checked.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.address_book_icon).performClick();
        assertEquals("13800000002", waitForStarted(MemberDetailActivity.class).getStringExtra("user_name"));

        book.findViewById(R.id.book_fans).performClick();
        // The fans tab reuses the same list view, so the wait checks the first row's user as well
        // as the count, to be sure the fans have replaced the followed.
        waitFor("the fans", () -> rows(list) == 3 && "13800000002".equals(row(list, 0).getUser_name()));
        assertEquals("关注", button(list, 0).getText().toString());
        assertEquals("取消关注", button(list, 1).getText().toString());

        main.findViewById(R.id.mine_fun_num).performClick();
        // The fan count must pass contact_type 1; a missing extra falls back to 0 and fails.
        assertEquals(1, waitForStarted(AddressBookActivity.class).getIntExtra("contact_type", 0));
        waitFor("the fans dot to clear", () -> main.findViewById(R.id.fun_red_point).getVisibility() == View.INVISIBLE);
    }
}
