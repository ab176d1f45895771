/*
 * Tests the feedback form: signed in, the typed advice is sent, a confirmation toast appears and
 * the field is emptied; signed out, a submit shows the not-logged-in toast and starts
 * LoginActivity.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppHarness {

    /** As AboutUsActivity starts it (ActivityUtil.goFeedBack, no extras). */
    private FeedBackActivity feedBack() {
        return open(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
    }

    @Test
    public void theTextIsSentAndTheFieldCleared() {
        signIn("13800000001");
        FeedBackActivity screen = feedBack();
        EditText advice = screen.findViewById(R.id.feedback_advive);
        advice.setText("地图加载有点慢");

        screen.findViewById(R.id.feedback_commit).performClick();

        String sent = screen.getString(R.string.feed_back_commited);
        // The confirmation comes after the request, so it is awaited; the emptied field is checked
        // after it.
        waitFor("the confirmation", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", advice.getText().toString());
    }

    @Test
    public void loggedOutItSendsToTheLogin() {
        FeedBackActivity screen = feedBack();

        screen.findViewById(R.id.feedback_commit).performClick();

        // The toast is there at once, while the start of the login screen is awaited after it.
        assertEquals(screen.getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
        waitForStarted(LoginActivity.class);
    }
}
