/*
 * Drives the plan-saving screen through three outcomes. A signed-in save appears in the saved-plan
 * list, and a blank name is refused with a toast. A save under another account ends in a dialog,
 * with the token cleared and no screen started. Each test signs in first, then builds the screen
 * with saving(), which fills the intent extras and the name field before the save button is
 * pressed.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.PlanInfo;
import com.bralator.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SavePlanActivityTest extends AppHarness {

    /**
     * One day of plan data as JSON, with one place id in the morning, none in the afternoon and
     * one at night. The first test reads the first place's name back from the saved plan.
     */
    private static final String PLAN = "[{\"name\":\"第1天\",\"am\":[301],\"pm\":[],\"night\":[305]}]";

    /** The save screen as PlanCreateActivity opens it for a new plan, with the name typed in. */
    private SavePlanActivity saving(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavePlanActivity.class)
                .putExtra("targetId", 1).putExtra("cityName", "东京").putExtra("planId", 0).putExtra("planData", PLAN);
        SavePlanActivity save = open(SavePlanActivity.class, intent);
        ((EditText) save.findViewById(R.id.et_name)).setText(name);
        return save;
    }

    @Test
    public void theNamedPlanIsSavedAndListedInMyPlans() {
        signIn("13800000001");

        saving("东京一日").findViewById(R.id.title_save).performClick();

        MyPlanActivity mine = open(MyPlanActivity.class, waitForStarted(MyPlanActivity.class));
        ListView list = mine.findViewById(R.id.my_schedule_lv);
        // Once loaded, the list holds two entries, and the plan just saved is read from position
        // 1, the second.
        waitFor("my plans", () -> list.getCount() == 2);
        PlanInfo saved = (PlanInfo) list.getItemAtPosition(1);
        assertEquals("东京一日", saved.getName());
        assertEquals("浅草寺", saved.getInfoList().get(0).get(0).getName());
    }

    @Test
    public void anEmptyNameIsRefused() {
        signIn("13800000001");
        // A single space is expected to be refused like an empty name, so the name is checked
        // after trimming.
        saving(" ").findViewById(R.id.title_save).performClick();
        assertEquals("请输入行程名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFourthPlanIsRefusedWithTheLimitCode() {
        // A different account from the other two tests, and the assertions below expect its save
        // to be refused with a dialog.
        signIn("13800000002");

        saving("第四个行程").findViewById(R.id.title_save).performClick();

        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the refusal the stored token is gone and nothing was started, so the saved-plan
        // list never opens.
        assertNull(SharedPreferenceUtil.getToken());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
