/*
 * Checks MainActivity's bottom tab bar, how many pages its frame holds after recreation, and its
 * back-key handling. shown lets pending work on the main looper run, then asks the fragment
 * manager for the fragment tagged "main", which is how the current tab's page is found after each
 * click. startAtHome from the harness supplies the screen in two of the three tests.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.FoundFragment;
import com.bralator.activity.fragment.HomeFragment;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.activity.fragment.NearFragment;
import com.bralator.activity.fragment.PaasFragment;
import com.bralator.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

    private Fragment shown(MainActivity main) {
        // A click's fragment transaction runs later on the looper; without idling, the lookup
        // would still return the previous tab's fragment.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("main");
    }

    @Test
    public void theBottomTabsSwitchFragments() throws Exception {
        MainActivity main = startAtHome();
        assertTrue(shown(main) instanceof HomeFragment);

        main.findViewById(R.id.bottom_near).performClick();
        assertTrue(shown(main) instanceof NearFragment);
        main.findViewById(R.id.bottom_paas).performClick();
        assertTrue(shown(main) instanceof PaasFragment);
        main.findViewById(R.id.bottom_found).performClick();
        assertTrue(shown(main) instanceof FoundFragment);
        main.findViewById(R.id.bottom_mine).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        main.findViewById(R.id.bottom_home).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void aRecreatedScreenShowsOnePage() throws Exception {
        startAtHome();
        // A second MainActivity is built and set up directly so that it can be recreated through
        // its controller.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();

        screen.recreate();

        // After recreation main_frame must hold exactly one child; a restored fragment plus a
        // newly added one would make two.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.main_frame)).getChildCount());
    }

    @Test
    public void backOnceAsksToPressAgain() throws Exception {
        MainActivity main = startAtHome();

        // A single back press goes through onKeyDown: it only shows the press-again toast and
        // leaves the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(main.getString(R.string.pressed_again_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }
}
