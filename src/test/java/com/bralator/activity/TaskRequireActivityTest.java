/*
 * Walks through taking task 11. The requirements screen lists two checkpoints, each needing a
 * photo taken by camera or picked from the gallery, then cropped and uploaded. Only then does
 * finishing open the completion screen with the result date. The helpers act for the screens the
 * app starts for results. openSource taps a row's photo and picks a source in the popup, and
 * imageAt writes the JPEG such a screen would leave. cropAndUpload answers the crop request and
 * waits for the upload toast. Answers go in order, source first and crop second, since each answer
 * is what makes the app start the next screen.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.widget.LinearListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TaskRequireActivityTest extends AppHarness {

    /** Task 11 as TaskDetailActivity opens it (goTaskRequire with its taskId), after the app started. */
    private TaskRequireActivity takeTask() throws Exception {
        // The user is signed in and the app is started at home before the requirements screen is
        // opened directly.
        signIn("13800000001");
        startAtHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRequireActivity.class).putExtra("taskId", 11);
        TaskRequireActivity require = open(TaskRequireActivity.class, intent);
        LinearListView rows = require.findViewById(R.id.task_require_list);
        waitFor("the checkpoints", () -> rows.getChildCount() == 2);
        // Drains the queue of activities started for results, so the next read returns the camera
        // or gallery screen this test opens.
        while (shadowOf(require).getNextStartedActivityForResult() != null) {
            // the screens the app started on the way here
        }
        return require;
    }

    private static View row(TaskRequireActivity require, int index) {
        return ((LinearListView) require.findViewById(R.id.task_require_list)).getChildAt(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row's photo and picks a source in the popup; returns the started camera or gallery. */
    private static ShadowActivity.IntentForResult openSource(TaskRequireActivity require, int index, int source) {
        row(require, index).findViewById(R.id.task_content_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's background is checked against the exact color the screen gives it.
        assertEquals(0x99333333, ((ColorDrawable) popup.getBackground()).getColor());
        popup.getContentView().findViewById(source).performClick();
        return shadowOf(require).getNextStartedActivityForResult();
    }

    /** A small real JPEG at the Uri's path, as the camera, the gallery or the crop screen leaves it. */
    private static void imageAt(Uri uri) throws Exception {
        // A tiny bitmap filled with one color, compressed at quality 90, is enough for a file that
        // decodes as a real JPEG.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(9, 5, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff33aa66);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(uri.getPath());
        // The directories in the path may not exist yet, so they are created before the file is
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
    }

    /**
     * Answers the crop screen the source led to, then uploads the row's photo. The cropped file is
     * written just after the answer: the row's preview (ImageView.setImageURI) decodes it through a
     * file descriptor that Robolectric cannot close here without java.io opened to it.
     */
    private void cropAndUpload(TaskRequireActivity require, int index, Uri source) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(require).getNextStartedActivityForResult();
        // The crop screen is started with request code 3 and the source image as its data.
        assertEquals(3, crop.requestCode);
        assertEquals(source, crop.intent.getData());
        // Answered with no data intent: the app is expected to read the crop from the Uri it put
        // in EXTRA_OUTPUT.
        shadowOf(require).receiveResult(crop.intent, Activity.RESULT_OK, null);
        imageAt((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        row(require, index).findViewById(R.id.task_update).performClick();
        // The success message is numbered from one, so row 0 uploads as photo 1.
        String done = require.getString(R.string.task_upload_image_success, index + 1);
        waitFor("the upload of photo " + (index + 1), () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhotoForEachCheckpointCompletesTheTask() throws Exception {
        TaskRequireActivity require = takeTask();
        View gate = row(require, 0);
        assertEquals("任务1", text(gate, R.id.task_content_text));
        assertEquals("在雷门大灯笼下拍一张合影", text(gate, R.id.content_info_text));
        assertEquals("银座线浅草站1号出口步行2分钟", text(gate, R.id.content_way_text));
        assertEquals("09:00-19:00", text(row(require, 1), R.id.content_opentime_text));
        GridView places = require.findViewById(R.id.task_require_grid);
        waitFor("the numbered places", () -> places.getChildCount() == 2);
        assertEquals("景点", text(places.getChildAt(0), R.id.item_tv_name));
        assertEquals("2", text(places.getChildAt(1), R.id.item_tv_index));
        assertEquals("美食", text(places.getChildAt(1), R.id.item_tv_name));

        ShadowActivity.IntentForResult camera = openSource(require, 0, R.id.open_camera);
        assertEquals(1, camera.requestCode);
        // The camera is told where to write through EXTRA_OUTPUT, and the photo is written there
        // before the answer, as a camera would.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        imageAt(photo);
        // The camera answer carries no data, so the app finds the photo at the Uri it passed and
        // then starts the crop on it.
        shadowOf(require).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndUpload(require, 0, photo);
        ShadowActivity.IntentForResult gallery = openSource(require, 1, R.id.choice_from_alums);
        assertEquals(2, gallery.requestCode);
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        imageAt(picked);
        // Unlike the camera's answer, the gallery's answer carries the picked file's Uri as its
        // data.
        shadowOf(require).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndUpload(require, 1, picked);
        // One upload per checkpoint reached the server.
        assertEquals(2, api.uploads.size());
        // Drains the started-activity queue, so only activities started after this point remain in
        // it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the camera, gallery and crop screens, started for their results above
        }

        require.findViewById(R.id.task_require_finish).performClick();
        Intent completed = waitForStarted(TaskCompleteActivity.class);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // The expected date is the current time cut down to a whole hour plus five days, formatted
        // in GMT+8. For example, 10:40 on one day becomes 10:00 five days later, and that day is
        // the date shown.
        String published = day.format(new Date(System.currentTimeMillis() / 3600000 * 3600000 + 5 * 24 * 3600000L));
        assertEquals(published, completed.getStringExtra("publishDate"));
        TaskCompleteActivity complete = open(TaskCompleteActivity.class, completed);
        // The same date appears in the completion screen's message.
        assertEquals("恭喜您完成了任务！结果将于" + published + "公布", text(complete.getWindow().getDecorView(), R.id.complete_memo));
        complete.findViewById(R.id.complete_golist).performClick();
        // The completion screen's button leads back to the task list.
        waitForStarted(TaskListActivity.class);
    }

    @Test
    public void finishingNeedsEveryPhotoAndACancelledCameraChangesNothing() throws Exception {
        TaskRequireActivity require = takeTask();

        require.findViewById(R.id.task_require_finish).performClick();
        // The error is formatted with 1, the first checkpoint that has no uploaded photo.
        assertEquals(require.getString(R.string.task_upload_image_error, 1), ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult camera = openSource(require, 0, R.id.open_camera);
        shadowOf(require).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera leads to no crop screen.
        assertNull(shadowOf(require).getNextStartedActivityForResult());
    }
}
