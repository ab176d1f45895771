/*
 * Robolectric tests for the "mine" tab of a signed-in user: the red dots on order entries, opening
 * the unpaid orders, clearing the image cache and logging out. signedInAtMine signs in, opens the
 * tab and waits for the user's nickname before any test acts. Logout is checked both in stored
 * preferences and in the fragment left under the "main" tag.
 */
package com.bralator.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.MainActivity;
import com.bralator.activity.MyOrderListActivity;
import com.bralator.app.OrderStatus;
import com.bralator.utils.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends AppHarness {

    private MainActivity signedInAtMine() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        TextView name = main.findViewById(R.id.mine_nickname);
        // The user's details load asynchronously, and the nickname appearing marks the tab as
        // ready.
        waitFor("the user", () -> "小驴".equals(name.getText().toString()));
        return main;
    }

    @Test
    public void loggedInItShowsTheUserAndTheRedDotsAndAnEntryClearsItsDot() throws Exception {
        MainActivity main = signedInAtMine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.unpaid_red_point).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fun_red_point).getVisibility());
        // Dots with nothing to show are INVISIBLE, not GONE, so they keep their space in the
        // layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.noevaluation_red_point).getVisibility());

        main.findViewById(R.id.mine_unpaid).performClick();

        // The unpaid entry passes OrderStatus.UNPAID as a Serializable extra, and opening it
        // clears the unpaid dot.
        Intent orders = waitForStarted(MyOrderListActivity.class);
        assertEquals(OrderStatus.UNPAID, orders.getSerializableExtra("orderStatus"));
        waitFor("the dot to clear", () -> main.findViewById(R.id.unpaid_red_point).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        MainActivity main = signedInAtMine();
        // A file is placed in the image loader's disc cache directory so that clearing can be
        // seen.
        File cached = new File(ImageLoader.getInstance().getDiscCache().getDirectory(), "cached-image");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        main.findViewById(R.id.mine_my_clean).performClick();
        // The clear action asks for confirmation in a dialog, and its confirm button has the
        // phone_call id.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();

        // The file is gone right after the confirm click, so clearing runs before the click
        // returns.
        assertFalse(cached.exists());
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        MainActivity main = signedInAtMine();

        main.findViewById(R.id.my_exit).performClick();

        // Token and account are cleared at once on the click. The switch back to the home fragment
        // only happens after the main looper runs.
        assertNull(SharedPreferenceUtil.getToken());
        assertNull(SharedPreferenceUtil.getAccount());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main") instanceof HomeFragment);
    }
}
