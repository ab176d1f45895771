/*
 * Opens the task list from the home screen's more link and checks each row's title and time text,
 * which is either a countdown to the start or a fixed state. Rows are built straight from the
 * adapter, and the main looper is idled so each row's countdown runs its first tick before the
 * text is read. Reusing the ended task's view for the first task checks that a recycled row takes
 * on the new task's countdown. A tap on the second row opens its detail.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;

public class TaskListActivityTest extends AppHarness {

    private static int rows(AutoReFreshListView list) {
        // Header and footer rows are left out, so the count is tasks only.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A row as the list builds it, after its countdown's first tick. */
    private static View rowView(AutoReFreshListView list, int index) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
        // The countdown's first update runs on the main looper, so the time text is read only
        // after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTasksOfTheCityWithTheirCountdownsAndOpensOne() throws Exception {
        MainActivity main = startAtHome();
        main.findViewById(R.id.home_tv_more).performClick();
        TaskListActivity tasks = open(TaskListActivity.class, waitForStarted(TaskListActivity.class));

        AutoReFreshListView list = tasks.findViewById(R.id.task_list);
        waitFor("the tasks of Tokyo", () -> rows(list) == 3);
        View food = rowView(list, 0);
        View asakusa = rowView(list, 1);
        View sakura = rowView(list, 2);
        assertEquals("东京美食寻味", text(food, R.id.task_title));
        // Only the start of the countdown is compared, since the rest moves with the clock.
        assertTrue(text(food, R.id.task_time), text(food, R.id.task_time).startsWith("距开始 2天 2"));
        assertEquals("东京打卡：浅草两景", text(asakusa, R.id.task_title));
        assertEquals("任务进行中", text(asakusa, R.id.task_time));
        assertEquals("任务已结束", text(sakura, R.id.task_time));
        // Scrolled, the ended task's row view shows the first task with its own countdown.
        list.getAdapter().getView(list.getHeaderViewsCount(), sakura, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(sakura, R.id.task_time), text(sakura, R.id.task_time).startsWith("距开始 2天 2"));

        int second = list.getHeaderViewsCount() + 1;
        // The second task sits at the header count plus one, and its id, 11, is what the detail
        // screen receives.
        list.performItemClick(asakusa, second, list.getAdapter().getItemId(second));
        assertEquals(11, waitForStarted(TaskDetailActivity.class).getIntExtra("taskId", 0));
    }
}
