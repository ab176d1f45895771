/*
 * Drives the donkey-guide screen through one scenario. A tap on its dial moves the title from the
 * first topic to the next, and that topic's brief and icon follow. The test then checks the detail
 * link and the order button. While signed out, the order button leads to LoginActivity; after
 * signIn the same click leads to MiniGuideActivity, so the signIn call has to sit between the two
 * clicks.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.widget.RotateView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DonkeyGuideActivityTest extends AppHarness {

    /**
     * Returns a TextView's current text as a String so that assertEquals can compare it; the cast
     * fails if the id belongs to a view of another type.
     */
    private static String text(DonkeyGuideActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A short tap on the dial, up and to the left of its centre (the middle of its bottom edge). */
    private static void tapUpperLeft(RotateView dial) {
        // x is half the display width less 100 pixels and y is the wheel height less 100 pixels;
        // for example, a 480-pixel-wide display gives x = 140.
        float x = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 2f - 100;
        float y = dial.getResources().getDimensionPixelSize(R.dimen.wheel_height) - 100;
        long down = SystemClock.uptimeMillis();
        // Down and up share one timestamp and one position, so the gesture carries no movement and
        // no duration.
        dial.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void turningTheDialShowsTheNextTopicAndItsPagesAndOrdersTheService() {
        DonkeyGuideActivity screen = open(DonkeyGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DonkeyGuideActivity.class));
        assertEquals("翻译", text(screen, R.id.dguide_tv_title));

        tapUpperLeft(screen.findViewById(R.id.dguide_rotate_view));
        waitFor("the next topic", () -> "救援".equals(text(screen, R.id.dguide_tv_title)));
        assertEquals("遇到麻烦？驴导游第一时间帮您求助", text(screen, R.id.dguide_tv_brief));
        ImageView icon = screen.findViewById(R.id.dguide_iv_icon);
        assertEquals(R.drawable.dguide_icon8, shadowOf(icon.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.dguide_tv_detail).performClick();
        // The detail screen gets index 1, which matches the topic shown after one tap from the
        // first.
        assertEquals(1, waitForStarted(DGuideDetailActivity.class).getIntExtra("detailIndex", -1));

        screen.findViewById(R.id.dguide_iv_order).performClick();
        waitForStarted(LoginActivity.class);
        signIn("13800000001");
        screen.findViewById(R.id.dguide_iv_order).performClick();
        waitForStarted(MiniGuideActivity.class);
    }
}
