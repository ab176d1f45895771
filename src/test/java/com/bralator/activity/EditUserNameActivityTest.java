/*
 * Covers nickname editing. A new name saved from the editor appears in the personal center once
 * that screen passes through pause and resume. A name containing a space and punctuation is
 * refused with a toast while the editor stays open. The center is built with an ActivityController
 * so the test can drive its lifecycle after the editor finishes.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EditUserNameActivityTest extends AppHarness {

    /** The personal center of a signed-in user, its profile loaded; its controller brings it back. */
    private ActivityController<PersonalCenterActivity> center() {
        signIn("13800000001");
        ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class)).setup();
        // Waits until the profile has loaded, so the center shows the stored nickname before any
        // edit starts.
        shows(center.get().findViewById(R.id.person_center_nickname), "小驴");
        return center;
    }

    private void shows(TextView view, String text) {
        // Polls instead of asserting, because the text arrives after a request; the expected text
        // also serves as the wait's label.
        waitFor(text, () -> text.equals(view.getText().toString()));
    }

    @Test
    public void theNewNicknameIsSavedAndShownOnReturn() {
        ActivityController<PersonalCenterActivity> center = center();
        center.get().findViewById(R.id.person_center_nickname_lin).performClick();
        EditUserNameActivity edit = open(EditUserNameActivity.class, waitForStarted(EditUserNameActivity.class));
        // The editor shows the nickname it was handed, which is the one the center had loaded.
        assertEquals("小驴", ((TextView) edit.findViewById(R.id.current_user_name)).getText().toString());

        ((EditText) edit.findViewById(R.id.new_user_name)).setText("大驴");
        edit.findViewById(R.id.title_save).performClick();

        waitFor("the editor to close", edit::isFinishing);
        // The pause and resume pass gives the center its chance to show the saved name, which is
        // then awaited.
        center.pause().resume();
        shows(center.get().findViewById(R.id.person_center_nickname), "大驴");
    }

    @Test
    public void anIllegalNameIsRefused() {
        signIn("13800000001");
        // Opened directly with the nickName extra, so this case needs no center.
        EditUserNameActivity edit = open(EditUserNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserNameActivity.class).putExtra("nickName", "小驴"));
        ((EditText) edit.findViewById(R.id.new_user_name)).setText("小 驴!");
        edit.findViewById(R.id.title_save).performClick();
        // Read at once, so the refusal comes straight from the click.
        assertEquals(edit.getString(R.string.illegal_user_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
