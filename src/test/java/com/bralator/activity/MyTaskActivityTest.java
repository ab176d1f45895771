/*
 * Tests the "my tasks" screen, where one list view serves both the joined tab and the upcoming
 * tab. The first test checks the joined task's text, its ended sign and the taskId its detail
 * button passes on. It then switches tabs and waits for the upcoming task's text and id. The
 * second test signs in a user with no tasks and expects the empty layout, whose link starts
 * TaskListActivity. rowView idles the main looper after building a row, so text set by the row's
 * countdown is in place before it is read.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyTaskActivityTest extends AppHarness {

    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A row as the list builds it, after its countdown's first tick. */
    private static View rowView(AutoReFreshListView list, int index) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
        // Idling runs the work posted to the main looper, including the countdown's first tick, so
        // the sign text reflects that tick.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTasksIJoinedThenTheUpcomingOnes() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        main.findViewById(R.id.mine_my_mission).performClick();
        MyTaskActivity mine = open(MyTaskActivity.class, waitForStarted(MyTaskActivity.class));

        AutoReFreshListView list = mine.findViewById(R.id.my_task_listview);
        waitFor("my tasks", () -> rows(list) == 1);
        View sakura = rowView(list, 0);
        assertEquals("在上野公园拍一张樱花", text(sakura, R.id.task_content));
        // The joined task's sign must read as ended after the tick.
        assertEquals("任务已结束", text(sakura, R.id.my_task_sign));
        sakura.findViewById(R.id.task_detail).performClick();
        // The detail button passes the task id 14; zero would mean no extra was set.
        assertEquals(14, waitForStarted(TaskDetailActivity.class).getIntExtra("taskId", 0));

        ((RadioButton) mine.findViewById(R.id.comming_task)).setChecked(true);
        // Both tabs show one row, so the wait also compares the content. That way it passes only
        // once the upcoming tab's data has replaced the old row.
        waitFor("the upcoming task", () -> rows(list) == 1 && "在筑地吃一份玉子烧".equals(text(rowView(list, 0), R.id.task_content)));
        // The adapter's item id for the first data row is the task id.
        assertEquals(12, list.getAdapter().getItemId(list.getHeaderViewsCount()));
    }

    @Test
    public void withoutTasksItOffersTheTaskList() {
        signIn("13800000004");
        MyTaskActivity mine = open(MyTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class));

        // This user has no tasks, so the list is hidden and the empty layout is shown instead.
        waitFor("the empty state", () -> mine.findViewById(R.id.no_task_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.my_task_listview).getVisibility());
        mine.findViewById(R.id.no_task_linear).performClick();
        waitForStarted(TaskListActivity.class);
    }
}
