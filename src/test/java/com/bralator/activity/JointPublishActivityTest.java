/*
 * Robolectric tests of the publish screen for a joint trip: it is opened for a result from the
 * list, fills the place from the lvgg.location system property, takes a start date from a date
 * dialog, and takes photos through a gallery pick and then a crop. It checks fields in a fixed
 * order, removes a photo that is tapped again, and hands its result back to the list, which then
 * shows the new post first. openFromTheList sets list and started, and the first test uses both to
 * deliver the result.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Joint;
import com.bralator.view.AutoReFreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class JointPublishActivityTest extends AppHarness {

    /**
     * The list and the started intent are kept so a test can hand the publish screen's result back
     * to this same list.
     */
    private JointActivity list;
    private ShadowActivity.IntentForResult started;

    /** Signed in, the list's title-bar button opens the publish screen for a result. */
    private JointPublishActivity openFromTheList() {
        signIn("13800000001");
        list = open(JointActivity.class, new Intent(RuntimeEnvironment.getApplication(), JointActivity.class));
        list.findViewById(R.id.title_publish).performClick();
        // The title button must start the publish screen for a result, or the assert on the next
        // line fails.
        started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(JointPublishActivity.class.getName(), started.intent.getComponent().getClassName());
        return open(JointPublishActivity.class, started.intent);
    }

    /** Picks the start date in the date dialog, days from today. */
    private static void pickDate(JointPublishActivity publish, int daysFromToday) {
        publish.findViewById(R.id.publish_joint_tv_date).performClick();
        // The cast fails unless the latest dialog is the date picker.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Negative offsets give past dates, and Calendar rolls months and years over.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work that the dialog's button posted, so the chosen date is applied before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the photo slot and picks a picture from the gallery; returns the crop that it starts. */
    private static ShadowActivity.IntentForResult pickPhoto(JointPublishActivity publish, int slot) {
        LinearLayout slots = publish.findViewById(R.id.publish_joint_layout_images);
        slots.getChildAt(slot).performClick();
        // The slot's popup offers the album choice, which starts the gallery for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choice_from_alums).performClick();
        ShadowActivity shadow = shadowOf(publish);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // A faked gallery answer with a content uri numbered by slot makes the screen start the
        // crop, which is returned.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + slot)));
        return shadow.getNextStartedActivityForResult();
    }

    /**
     * Takes a picture from the gallery through the crop; returns the file the crop was told to
     * write. The test writes it (see photo()) only once no slot shows it any more: a slot's
     * preview decodes it through a file descriptor that Robolectric cannot close here without
     * java.io opened to it.
     */
    private static File addPhoto(JointPublishActivity publish, int slot) {
        ShadowActivity.IntentForResult crop = pickPhoto(publish, slot);
        // The crop answers OK with no data, and the screen takes the file it passed as
        // EXTRA_OUTPUT.
        shadowOf(publish).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(output.getPath());
    }

    /** The cropped picture, as the crop writes it. */
    private static void photo(File file) throws Exception {
        // Three bytes are enough to make the file exist with content for the upload.
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1});
    }

    private static void fill(JointPublishActivity publish, String route, String days, String brief) {
        ((EditText) publish.findViewById(R.id.publish_joint_et_route)).setText(route);
        ((EditText) publish.findViewById(R.id.publish_joint_et_days)).setText(days);
        ((EditText) publish.findViewById(R.id.publish_joint_et_brief)).setText(brief);
    }

    private static String finishWithMessage(JointPublishActivity publish) {
        publish.findViewById(R.id.title_finish).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPublishedPostWithItsPhotoAndPlaceShowsInTheList() throws Exception {
        // The place that the asserts expect is the last three comma-separated fields of this
        // property, joined by spaces.
        System.setProperty("lvgg.location", "35.68,139.76,日本,东京都,东京");
        JointPublishActivity publish = openFromTheList();
        TextView place = publish.findViewById(R.id.publish_joint_tv_location);
        waitFor("the place", () -> "日本 东京都 东京".equals(place.getText().toString()));
        fill(publish, "东京-镰仓", "3", "镰仓看海，江之电一日游");
        pickDate(publish, 7);
        photo(addPhoto(publish, 0));

        publish.findViewById(R.id.title_finish).performClick();

        waitFor("the post", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Passes the publish screen's result code and intent to the list as its activity result,
        // which makes the list reload.
        shadowOf(list).receiveResult(started.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        AutoReFreshListView rows = list.findViewById(R.id.joint_lv);
        waitFor("the new post", () -> "东京-镰仓".equals(((Joint) rows.getItemAtPosition(rows.getHeaderViewsCount())).getRoute()));
        Joint post = (Joint) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("日本 东京都 东京", post.getF_address());
        assertEquals(3, post.getDays());
        assertEquals("小驴", post.getNickname());
        assertEquals(1, post.getAlbums().size());
        // The post's album entry is a key of api.uploads, so the photo was uploaded and the post
        // refers to it.
        assertTrue(api.uploads.containsKey(post.getAlbums().get(0)));
    }

    @Test
    public void eachMissingOrWrongFieldShowsItsMessage() throws Exception {
        JointPublishActivity publish = openFromTheList();

        // The checks run in this order: route, date present, date not before today, days present,
        // days within 1 to 999, introduction, at least one photo.
        assertEquals("请填写路线", finishWithMessage(publish));
        fill(publish, "大阪-神户", "", "");
        assertEquals("请选择出发日期", finishWithMessage(publish));
        pickDate(publish, -1);
        assertEquals("出发日期不能早于今天", finishWithMessage(publish));
        pickDate(publish, 3);
        assertEquals("请填写行程天数", finishWithMessage(publish));
        fill(publish, "大阪-神户", "0", "");
        assertEquals("行程天数应为1到999之间的整数", finishWithMessage(publish));
        fill(publish, "大阪-神户", "2", "");
        assertEquals("请填写拼游介绍", finishWithMessage(publish));
        fill(publish, "大阪-神户", "2", "神户牛肉");
        assertEquals("请至少添加一张照片", finishWithMessage(publish));
        // A cancelled crop adds no photo, so the photo check still fails and nothing is uploaded.
        shadowOf(publish).receiveResult(pickPhoto(publish, 0).intent, Activity.RESULT_CANCELED, null);
        // Clearing toasts makes the next message come from this click rather than being left over
        // from the earlier one.
        ShadowToast.reset();
        assertEquals("请至少添加一张照片", finishWithMessage(publish));
        assertTrue(api.uploads.isEmpty());
    }

    @Test
    public void tappingAChosenPhotoRemovesItAlsoInTheLastSlot() throws Exception {
        JointPublishActivity publish = openFromTheList();
        LinearLayout slots = publish.findViewById(R.id.publish_joint_layout_images);
        File first = addPhoto(publish, 0);
        File second = addPhoto(publish, 1);
        File third = addPhoto(publish, 2);

        // Tapping slot 2 and then slot 0 removes two of the three photos. The asserts expect the
        // second slot to be shown, the third hidden, and one upload.
        slots.getChildAt(2).performClick();
        slots.getChildAt(0).performClick();

        assertEquals(View.VISIBLE, slots.getChildAt(1).getVisibility());
        assertEquals(View.GONE, slots.getChildAt(2).getVisibility());
        photo(first);
        photo(second);
        photo(third);
        fill(publish, "大阪-神户", "2", "神户牛肉");
        pickDate(publish, 3);
        publish.findViewById(R.id.title_finish).performClick();
        waitFor("the post", publish::isFinishing);
        assertEquals(1, api.uploads.size());
    }

    @Test
    public void withoutALocationFixThePlaceStaysEmpty() {
        JointPublishActivity publish = openFromTheList();

        // No location is supplied in this test, so once queued work has run the place is still
        // empty and the screen stays open.
        ShadowLooper.idleMainLooper();

        assertEquals("", ((TextView) publish.findViewById(R.id.publish_joint_tv_location)).getText().toString());
        assertTrue(!publish.isFinishing());
    }
}
