/*
 * Exercises LoginActivity as it is opened with no extras: password login, SMS code login, the form
 * checks, a refused password, and the links to registration and password recovery. loggedIn treats
 * a finishing screen followed by the login_success toast as a completed login, and the tests then
 * check the account kept in SharedPreferenceUtil. After a password login the chat client's current
 * user and the Mine tab's nickname are checked as well. For the SMS fields, login_rb_right must be
 * clicked first to switch the form.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.standin.AccountRoutes;
import com.bralator.utils.SharedPreferenceUtil;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppHarness {

    /** As ActivityUtil.goLogin starts it (no extras). */
    private LoginActivity login() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void loggedIn(LoginActivity screen) {
        // The screen finishing is the sign the login went through; the toast is read only
        // afterwards, so it is the success text and not an earlier one.
        waitFor("the login", screen::isFinishing);
        assertEquals(screen.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNumberAndPasswordTheUserIsLoggedInAndMineShowsThem() throws Exception {
        LoginActivity screen = login();
        type(screen, R.id.login_account, "13800000001");
        type(screen, R.id.login_pwd, "abc123");

        screen.findViewById(R.id.login_btn_login).performClick();

        loggedIn(screen);
        assertEquals("13800000001", SharedPreferenceUtil.getAccount());
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        TextView name = main.findViewById(R.id.mine_nickname);
        waitFor("Mine to show the user", () -> "小驴".equals(name.getText().toString()));
    }

    @Test
    public void withNumberAndSmsCodeTheUserIsLoggedIn() {
        LoginActivity screen = login();
        screen.findViewById(R.id.login_rb_right).performClick();
        type(screen, R.id.phone_account, "13800000002");
        screen.findViewById(R.id.login_get_sms_pwd).performClick();
        // The code is read back through AccountRoutes from api only once its request has arrived;
        // reading earlier gives null and would type nothing useful.
        waitFor("the code", () -> AccountRoutes.lastSmsCode(api, "13800000002") != null);

        type(screen, R.id.sms_pwd, AccountRoutes.lastSmsCode(api, "13800000002"));
        screen.findViewById(R.id.login_btn_login).performClick();

        loggedIn(screen);
        assertEquals("13800000002", SharedPreferenceUtil.getAccount());
        assertEquals("樱花", SharedPreferenceUtil.getNickname());
    }

    @Test
    public void theFormChecksShowTheirMessages() {
        LoginActivity screen = login();
        // Each row holds the account, the password and the expected message id. The rows run in
        // order on one screen, and each click must show that row's message: "12345" is refused for
        // its format before the password is looked at, and "abc" passes the empty check but fails
        // the length check.
        Object[][] cases = {
                {"", "", R.string.account_cant_be_null},
                {"12345", "abc123", R.string.account_wrong_format},
                {"13800000001", "", R.string.pwd_cant_be_null},
                {"13800000001", "abc", R.string.pwd_wrong_length},
        };
        for (Object[] form : cases) {
            type(screen, R.id.login_account, (String) form[0]);
            type(screen, R.id.login_pwd, (String) form[1]);
            screen.findViewById(R.id.login_btn_login).performClick();
            assertEquals(screen.getString((Integer) form[2]), ShadowToast.getTextOfLatestToast());
        }

        screen.findViewById(R.id.login_rb_right).performClick();
        type(screen, R.id.phone_account, "13800000001");
        // In SMS mode a two-character code is refused with phone_pwd_wrong_format.
        type(screen, R.id.sms_pwd, "12");
        screen.findViewById(R.id.login_btn_login).performClick();
        assertEquals(screen.getString(R.string.phone_pwd_wrong_format), ShadowToast.getTextOfLatestToast());
        // None of the refused forms closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheFailure() {
        LoginActivity screen = login();
        type(screen, R.id.login_account, "13800000001");
        type(screen, R.id.login_pwd, "wrong1");

        screen.findViewById(R.id.login_btn_login).performClick();

        String failed = screen.getString(R.string.login_fail);
        waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused login leaves no token stored.
        assertNull(SharedPreferenceUtil.getToken());
    }

    @Test
    public void itLeadsToRecoveryAndToRegistrationAndClosesAfterARegistration() {
        LoginActivity screen = login();

        screen.findViewById(R.id.login_btn_register).performClick();
        // Registration is started for a result, so the request is taken from the shadow in order
        // to feed a result back to it later.
        ShadowActivity.IntentForResult register = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());

        screen.findViewById(R.id.login_forget_pwd).performClick();
        waitForStarted(FindPwdActivity.class);

        // Result code 1 for the registration request closes the login screen, even with the
        // recovery screen opened in between.
        shadowOf(screen).receiveResult(register.intent, 1, null);
        assertTrue(screen.isFinishing());
    }
}
