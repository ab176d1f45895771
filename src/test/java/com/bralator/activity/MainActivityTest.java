package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

    /** A later start, logged out: the splash opens MainActivity. */
    private MainActivity startAtHome() throws Exception {
        SharedPreferenceUtil.setFirstLogin(false);
        launch();
        return open(MainActivity.class, waitForStarted(MainActivity.class));
    }

    @Test
    public void backOnceAsksToPressAgain() throws Exception {
        MainActivity main = startAtHome();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(main.getString(R.string.pressed_again_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }
}
