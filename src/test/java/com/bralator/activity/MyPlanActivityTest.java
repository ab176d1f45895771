/*
 * Tests the "my plans" screen opened from the Mine tab. myPlans signs in, navigates there and
 * waits until the list holds the given number of plans. The editing test opens plan 11 in
 * PlanCreateActivity and checks its ids and days. It then saves the plan under a new name through
 * SavePlanActivity and expects the reopened list to hold still one plan, with the new name and two
 * days, so the save replaced the plan rather than adding one. The second test deletes through the
 * long-click listener and the confirmation dialog.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.dto.PlanInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyPlanActivityTest extends AppHarness {

    /** My plans, opened from the Mine tab, once the list has come. */
    private MyPlanActivity myPlans(int count) throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        main.findViewById(R.id.mine_my_trip).performClick();
        MyPlanActivity mine = open(MyPlanActivity.class, waitForStarted(MyPlanActivity.class));
        ListView list = mine.findViewById(R.id.my_schedule_lv);
        // This plain ListView is checked by getCount alone, with no header adjustment.
        waitFor("my plans", () -> list.getCount() == count);
        return mine;
    }

    @Test
    public void aPlanOpensForEditingAndIsSavedAgainInPlace() throws Exception {
        MyPlanActivity mine = myPlans(1);
        ListView list = mine.findViewById(R.id.my_schedule_lv);
        // Clicks the first plan by position and id, without a row view.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));

        Intent edit = waitForStarted(PlanCreateActivity.class);
        // planId and targetId both come from the tapped plan; zero would mean the extra was never
        // set.
        assertEquals(11, edit.getIntExtra("planId", 0));
        assertEquals(1, edit.getIntExtra("targetId", 0));
        PlanCreateActivity create = open(PlanCreateActivity.class, edit);
        ListView days = create.findViewById(R.id.schedule_create_lv);
        // Waits for the day list to reach 1 + 2 entries before the screen is used, as the plan
        // loads asynchronously.
        waitFor("its days", () -> days.getCount() == 1 + 2);
        assertEquals("东京", ((TextView) create.findViewById(R.id.tv_name)).getText().toString());
        create.findViewById(R.id.btn_create_schedule).performClick();
        SavePlanActivity save = open(SavePlanActivity.class, waitForStarted(SavePlanActivity.class));
        ((EditText) save.findViewById(R.id.et_name)).setText("我的东京之旅（二）");
        save.findViewById(R.id.title_save).performClick();

        // Saving starts MyPlanActivity again, and that new instance is opened to read the list.
        MyPlanActivity again = open(MyPlanActivity.class, waitForStarted(MyPlanActivity.class));
        ListView saved = again.findViewById(R.id.my_schedule_lv);
        // A count that stays at 1 while the name changes shows the plan was saved in place.
        waitFor("the saved plan", () -> saved.getCount() == 1
                && "我的东京之旅（二）".equals(((PlanInfo) saved.getItemAtPosition(0)).getName()));
        assertEquals(2, ((PlanInfo) saved.getItemAtPosition(0)).getDays());
    }

    @Test
    public void aLongPressDeletesAPlan() throws Exception {
        MyPlanActivity mine = myPlans(1);
        ListView list = mine.findViewById(R.id.my_schedule_lv);

        // The long-click listener is invoked directly with position 0 and a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Waits for the list to empty before checking the deletion toast.
        waitFor("the plan to go", () -> list.getCount() == 0);
        assertEquals("行程已删除", ShadowToast.getTextOfLatestToast());
    }
}
