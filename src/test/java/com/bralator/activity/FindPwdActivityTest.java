/*
 * Tests password reset by SMS code. askCode requests a code for a phone and reads back the code
 * recorded in the api through AccountRoutes. fill types all four fields, and the reset button is
 * clicked. One test resets the password and logs in with the new one, one walks through the form
 * errors in order, and one submits a code that can't match. The helpers overwrite every field on
 * each call, so each case starts from its own values.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.standin.AccountRoutes;
import com.bralator.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FindPwdActivityTest extends AppHarness {

    /** As LoginActivity starts it (ActivityUtil.goFindPwd, no extras). */
    private FindPwdActivity findPwd() {
        return open(FindPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void fill(FindPwdActivity screen, String phone, String code, String pwd, String confirm) {
        type(screen, R.id.fp_et_phone, phone);
        type(screen, R.id.fp_et_sms_pwd, code);
        type(screen, R.id.fp_et_pwd, pwd);
        type(screen, R.id.fp_et_confirm, confirm);
    }

    private String askCode(FindPwdActivity screen, String phone) {
        type(screen, R.id.fp_et_phone, phone);
        screen.findViewById(R.id.fp_get_sms_pwd).performClick();
        // The code is recorded only once the request is handled, so it is awaited before being
        // read.
        waitFor("the code", () -> AccountRoutes.lastSmsCode(api, phone) != null);
        return AccountRoutes.lastSmsCode(api, phone);
    }

    @Test
    public void aNewPasswordSetBySmsLogsIn() {
        FindPwdActivity screen = findPwd();
        String code = askCode(screen, "13800000001");
        fill(screen, "13800000001", code, "newpass1", "newpass1");

        screen.findViewById(R.id.fp_btn_find_pwd).performClick();

        waitFor("the reset", screen::isFinishing);
        assertEquals(screen.getString(R.string.reset_pwd_success), ShadowToast.getTextOfLatestToast());
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_account, "13800000001");
        type(login, R.id.login_pwd, "newpass1");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("the login", login::isFinishing);
        // The stored account shows that the login went through with the new password.
        assertEquals("13800000001", SharedPreferenceUtil.getAccount());
    }

    @Test
    public void theFormChecksShowTheirMessages() {
        FindPwdActivity screen = findPwd();
        // Each row is phone, code, password, confirmation and the expected message. Each row fixes
        // the previous row's error, so the checks are met in turn. Example: "1380000" has seven
        // digits and fails the format check, "12" is rejected as a code, and "abc" fails on
        // length.
        Object[][] cases = {
                {"", "", "", "", R.string.account_cant_be_null},
                {"1380000", "", "", "", R.string.account_wrong_format},
                {"13800000001", "12", "", "", R.string.phone_pwd_wrong_format},
                {"13800000001", "123456", "", "", R.string.pwd_cant_be_null},
                {"13800000001", "123456", "abc", "abc", R.string.pwd_wrong_length},
                {"13800000001", "123456", "newpass1", "newpass2", R.string.confirm_pwd_wrong},
        };
        for (Object[] form : cases) {
            fill(screen, (String) form[0], (String) form[1], (String) form[2], (String) form[3]);
            screen.findViewById(R.id.fp_btn_find_pwd).performClick();
            assertEquals(screen.getString((Integer) form[4]), ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected forms closed the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheFailure() {
        FindPwdActivity screen = findPwd();
        String code = askCode(screen, "13800000001");
        // Chooses a code different from the real one: 111111 if the real code is 000000, otherwise
        // 000000.
        fill(screen, "13800000001", "000000".equals(code) ? "111111" : "000000", "newpass1", "newpass1");

        screen.findViewById(R.id.fp_btn_find_pwd).performClick();

        String failed = screen.getString(R.string.reset_pwd_failed);
        waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
