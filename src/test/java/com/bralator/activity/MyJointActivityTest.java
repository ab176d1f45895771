/*
 * Checks the screen of the user's travel-partner posts, which keeps a separate list view for each
 * tab. After signing in and arriving from the Mine tab, the test waits for two published routes in
 * the left list, in order. Checking the second radio button must then hide that list and show the
 * right one, which loads the single post the user signed up for. That row's detail button must
 * start JointDetailActivity with jointId 2. The helpers skip header rows when counting and
 * indexing.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.dto.Joint;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;

public class MyJointActivityTest extends AppHarness {

    private static int rows(AutoReFreshListView list) {
        // Adapter count minus headers and footers, which leaves the loaded posts only.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Joint row(AutoReFreshListView list, int index) {
        return (Joint) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    @Test
    public void showsThePublishedPostsThenTheSignedUpOnes() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        main.findViewById(R.id.mine_my_fightour).performClick();
        MyJointActivity mine = open(MyJointActivity.class, waitForStarted(MyJointActivity.class));

        AutoReFreshListView published = mine.findViewById(R.id.my_joint_lv_left);
        waitFor("my posts", () -> rows(published) == 2);
        assertEquals("首尔-济州", row(published, 0).getRoute());
        assertEquals("东京-富士山", row(published, 1).getRoute());

        ((RadioButton) mine.findViewById(R.id.rb_signed_joint)).setChecked(true);
        AutoReFreshListView signed = mine.findViewById(R.id.my_joint_lv_right);
        waitFor("the posts I signed up for", () -> rows(signed) == 1);
        // Only the checked tab's list stays visible.
        assertEquals(View.VISIBLE, signed.getVisibility());
        assertEquals(View.GONE, published.getVisibility());
        assertEquals("大阪-奈良", row(signed, 0).getRoute());

        // The row is built from the adapter at the first data position, and its detail button is
        // clicked directly.
        signed.getAdapter().getView(signed.getHeaderViewsCount(), null, signed).findViewById(R.id.item_tv_detail).performClick();
        // Zero is the default for a missing extra, so reading 2 shows the post id was actually
        // passed.
        assertEquals(2, waitForStarted(JointDetailActivity.class).getIntExtra("jointId", 0));
    }
}
