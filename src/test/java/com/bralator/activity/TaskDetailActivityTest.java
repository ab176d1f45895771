/*
 * Opens the task detail screen with a task id, and task() waits until the title shows the loaded
 * task's name, so the assertions that follow read loaded data. Task 11 is expected to be takeable:
 * its explanation image opens a web page, and its accept button opens the requirements screen with
 * the same id. Task 12 shows a disabled button with a different label.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TaskDetailActivityTest extends AppHarness {

    /** The task as the task list opens it (goTaskDetail with taskId), loaded. */
    private TaskDetailActivity task(int taskId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("taskId", taskId);
        TaskDetailActivity detail = open(TaskDetailActivity.class, intent);
        // The title is checked repeatedly until it matches, since the task loads after the screen
        // opens.
        waitFor("the task", () -> title.equals(((TextView) detail.findViewById(R.id.title_txt)).getText().toString()));
        return detail;
    }

    @Test
    public void showsTheTaskItsExplanationAndTakesIt() {
        signIn("13800000001");
        TaskDetailActivity detail = task(11, "东京打卡：浅草两景");
        assertEquals("拍下每个打卡点的照片并上传，全部上传后点击完成任务。",
                ((TextView) detail.findViewById(R.id.task_rule_text)).getText().toString());
        Button accept = detail.findViewById(R.id.task_accept);
        assertTrue(accept.isEnabled());
        assertEquals("接受任务", accept.getText().toString());

        detail.findViewById(R.id.task_explain_image).performClick();
        Intent page = waitForStarted(WebShareActivity.class);
        assertEquals("东京打卡：浅草两景", page.getStringExtra("web_title"));
        assertEquals("http://www.travel-app.example/task/1.html", page.getStringExtra("web_url"));
        accept.performClick();
        // Accepting passes the task id on; a missing extra would read as the default 0 and fail
        // the check.
        assertEquals(11, waitForStarted(TaskRequireActivity.class).getIntExtra("taskId", 0));
    }

    @Test
    public void aTaskNotUnderWayCannotBeTaken() {
        // No sign-in is done here, and the disabled button is still expected.
        TaskDetailActivity later = task(12, "东京美食寻味");
        Button accept = later.findViewById(R.id.task_accept);
        assertFalse(accept.isEnabled());
        assertEquals("暂不可接", accept.getText().toString());
    }
}
