/*
 * Tests the password editor reached from the personal center. A successful change closes the
 * editor with a toast, and the new password then works on the login screen. Other cases type input
 * the form rejects (a too-short new password, or one equal to the current one) and a wrong current
 * password; each ends in a toast while the editor stays open.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EditPasswordActivityTest extends AppHarness {

    /** As the personal center starts it (ActivityUtil.goEditPassword, no extras). */
    private EditPasswordActivity edit() {
        return open(EditPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditPasswordActivity.class));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills both fields before each save click, so every call overwrites what an earlier call
     * typed.
     */
    private static void save(EditPasswordActivity edit, String current, String changed) {
        type(edit, R.id.cur_password_edit, current);
        type(edit, R.id.new_password_edit, changed);
        edit.findViewById(R.id.title_save).performClick();
    }

    @Test
    public void theNewPasswordReplacesTheOldForTheLogin() {
        signIn("13800000001");
        PersonalCenterActivity center = open(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        center.findViewById(R.id.person_center_password_lin).performClick();
        // The intent the center actually started is reopened, so the editor receives whatever
        // extras the center put in it.
        EditPasswordActivity edit = open(EditPasswordActivity.class, waitForStarted(EditPasswordActivity.class));

        save(edit, "abc123", "abc456");

        waitFor("the editor to close", edit::isFinishing);
        assertEquals(edit.getString(R.string.edit_pwd_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password and waiting for the login screen to finish shows that
        // the change reached the account, not just the toast.
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_account, "13800000001");
        type(login, R.id.login_pwd, "abc456");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("the login", login::isFinishing);
    }

    @Test
    public void theFormChecksShowTheirMessages() {
        signIn("13800000001");
        EditPasswordActivity edit = edit();

        // Each toast is asserted straight after its click with no wait, so these rejections must
        // happen within the click itself.
        save(edit, "abc123", "abc");
        assertEquals(edit.getString(R.string.pwd_wrong_format), ShadowToast.getTextOfLatestToast());
        save(edit, "abc123", "abc123");
        assertEquals(edit.getString(R.string.new_pwd_equals_original_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheFailure() {
        signIn("13800000001");
        EditPasswordActivity edit = edit();

        // The failure only shows after the request returns, so the toast is awaited rather than
        // read at once.
        save(edit, "wrong1", "abc456");

        String failed = edit.getString(R.string.edit_pwd_faid);
        waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
