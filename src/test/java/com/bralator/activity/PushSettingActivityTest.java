package com.bralator.activity;

import android.app.Dialog;
import android.content.Intent;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.utils.SharedPreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PushSettingActivityTest extends AppHarness {

    /** As MineFragment starts it (ActivityUtil.goPushSetting, no extras); waits for the settings. */
    private PushSettingActivity pushSetting() {
        PushSettingActivity screen = open(PushSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushSettingActivity.class));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the settings", () -> !loading.isShowing());
        return screen;
    }

    /** What the stand-in keeps for the user, read as the app would on its next start. */
    private String stored() {
        try (InputStream in = new URL(api.address() + "/api.php/User/pushSeting.json?token="
                + SharedPreferenceUtil.getToken()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void eachSwitchShowsItsSettingAndTurningItSavesIt() {
        signIn("13800000001");
        PushSettingActivity screen = pushSetting();

        // tasks show on (1) and activities off (2): a tap turns each the other way
        screen.findViewById(R.id.task_notify).performClick();
        waitFor("the task setting", () -> stored().contains("\"mission\":2"));
        screen.findViewById(R.id.activity_notify).performClick();
        waitFor("the activity setting", () -> stored().contains("\"activity\":1"));

        PushSettingActivity again = pushSetting();
        again.findViewById(R.id.task_notify).performClick();
        waitFor("the task setting", () -> stored().contains("\"mission\":1"));
    }
}
