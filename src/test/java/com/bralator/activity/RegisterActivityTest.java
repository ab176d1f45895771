package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppHarness {

    /** As LoginActivity and the title bar start it (ActivityUtil.goRegister, no extras). */
    private RegisterActivity register() {
        // Opened with no extras.
        return open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills phone, SMS code, password and confirmation, in that order.
     */
    private void fill(RegisterActivity screen, String phone, String code, String pwd, String confirm) {
        type(screen, R.id.register_et_phone, phone);
        type(screen, R.id.register_et_sms_pwd, code);
        type(screen, R.id.register_et_pwd, pwd);
        type(screen, R.id.register_et_confirm_pwd, confirm);
    }

    /**
     * Looks up the message text by resource id, then polls until the latest toast matches it.
     */
    private void toastShows(Activity screen, int message) {
        String text = screen.getString(message);
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String askCode(RegisterActivity screen, String phone) {
        type(screen, R.id.register_et_phone, phone);
        screen.findViewById(R.id.register_tv_get_sms_pwd).performClick();
        toastShows(screen, R.string.send_phone_pwd_success);
        return AccountRoutes.lastSmsCode(api, phone);
    }

    @Test
    public void aNewNumberWithItsSmsCodeRegistersAndIsLoggedIn() throws Exception {
        RegisterActivity screen = register();
        String code = askCode(screen, "13900000009");

        fill(screen, "13900000009", code, "secret1", "secret1");
        screen.findViewById(R.id.register).performClick();

        waitFor("the registration", screen::isFinishing);
        // The screen finishes with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("13900000009", SharedPreferenceUtil.getAccount());
        // A new account gets the default head icon.
        assertEquals("head_default.jpg", SharedPreferenceUtil.getIcon());
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        TextView name = main.findViewById(R.id.mine_nickname);
        // The nickname on the Mine tab is "驴友" followed by the number's last four digits, 0009.
        waitFor("Mine to show the new user", () -> "驴友0009".equals(name.getText().toString()));
    }

    @Test
    public void theFormChecksShowTheirMessages() {
        RegisterActivity screen = register();
        // Each row expects the message of the first check that fails. Each later row corrects the
        // one before: empty number, seven digits, two-digit code, empty password, three-character
        // password, then a mismatched confirmation.
        Object[][] cases = {
                {"", "", "", "", R.string.account_cant_be_null},
                {"1380000", "", "", "", R.string.account_wrong_format},
                {"13900000009", "12", "", "", R.string.phone_pwd_wrong_format},
                {"13900000009", "123456", "", "", R.string.pwd_cant_be_null},
                {"13900000009", "123456", "abc", "abc", R.string.pwd_wrong_length},
                {"13900000009", "123456", "secret1", "secret2", R.string.confirm_pwd_wrong},
        };
        for (Object[] form : cases) {
            fill(screen, (String) form[0], (String) form[1], (String) form[2], (String) form[3]);
            screen.findViewById(R.id.register).performClick();
            // Read right after the click, so each message must be shown at once, without waiting
            // on the server.
            assertEquals(screen.getString((Integer) form[4]), ShadowToast.getTextOfLatestToast());
        }
        // No invalid form may finish the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void disagreeingDisablesRegisteringAndTheProtocolOpensTheTerms() {
        RegisterActivity screen = register();

        // One tap on the agree icon leaves the register button disabled.
        screen.findViewById(R.id.register_iv_agree).performClick();
        assertFalse(screen.findViewById(R.id.register).isEnabled());

        screen.findViewById(R.id.register_tv_protocol).performClick();
        Intent terms = waitForStarted(WebActivity.class);
        // The protocol link opens the clause page in WebActivity, titled with the protocol string.
        assertEquals("http://www.travel-app.example/clause.html", terms.getStringExtra("web_url"));
        assertEquals(screen.getString(R.string.protocol), terms.getStringExtra("web_title"));
    }
}
