/*
 * Tests PersonalCenterActivity, opened by a plain Intent after sign-in. center waits for the
 * nickname so every test starts on a loaded profile. The avatar is changed through the photo
 * popup: the camera is started for request 1 or the gallery for request 2, and either one leads to
 * a crop for request 3. imageAt writes a real 8x8 JPEG wherever a result is expected, and
 * cropAndSave answers the crop. It then waits for an upload named upload_1.jpg of the same size,
 * and keeps tapping the avatar until it opens that path. The last test picks a sex and reopens the
 * screen to see it kept.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PersonalCenterActivityTest extends AppHarness {

    /** As MineFragment starts it (ActivityUtil.goPersionalCenter, no extras), signed in, the profile loaded. */
    private PersonalCenterActivity center() {
        signIn("13800000001");
        PersonalCenterActivity screen = open(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        shows(screen, R.id.person_center_nickname, "小驴");
        return screen;
    }

    private void shows(Activity screen, int id, String text) {
        TextView view = screen.findViewById(id);
        // Waits because the fields fill after the profile loads. The wait's text is also the
        // description used when it fails.
        waitFor(text, () -> text.equals(view.getText().toString()));
    }

    /** Opens the photo menu and picks one of its rows. */
    private static void pick(PersonalCenterActivity screen, int row) {
        screen.findViewById(R.id.person_center_icon_linear).performClick();
        // The menu is the latest popup window, and its rows are found in that popup's content
        // view.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(row).performClick();
    }

    /** A small real JPEG at the Uri's path, as the camera or the crop screen leaves it. */
    private static byte[] imageAt(Uri uri) throws Exception {
        // An 8x8 bitmap filled with one colour is JPEG-encoded at quality 90. The bytes go to the
        // Uri's file path and are also returned, so the test can compare the upload's size with
        // them.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(uri.getPath());
        // Creates the folders on the Uri's path first, as opening the output stream needs the
        // parent directory to exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
        return jpeg.toByteArray();
    }

    /** Answers the crop screen with a cropped image and waits for the avatar to be saved and shown. */
    private void cropAndSave(PersonalCenterActivity screen, Uri source) throws Exception {
        // The crop has to be the next for-result start, with request code 3 and the picked image
        // as its data.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(source, crop.intent.getData());
        // The cropped image is written where the crop Intent's EXTRA_OUTPUT points, as a crop
        // screen would, before the result is sent.
        byte[] cropped = imageAt((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK comes with no data Intent, so the output Uri is the only place the image can
        // be read from.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);

        waitFor("the upload", () -> api.uploads.containsKey("upload_1.jpg"));
        // The uploaded bytes must be as long as the JPEG written for the crop.
        assertEquals(cropped.length, api.uploads.get("upload_1.jpg").length);
        waitFor("the new avatar", () -> {
            // Each poll taps the avatar and takes the next started activity. Taps that still open
            // the old path are consumed, and the wait ends once the path is the uploaded file.
            screen.findViewById(R.id.person_center_icon).performClick();
            Intent pic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return pic != null && "upload_1.jpg".equals(pic.getStringExtra("img_path"));
        });
    }

    @Test
    public void itShowsTheProfileAndTheAvatarOpensLarge() {
        PersonalCenterActivity screen = center();
        shows(screen, R.id.person_center_lvnum, "100001");
        shows(screen, R.id.person_center_age, "28岁");
        shows(screen, R.id.person_center_horoscope, "白羊座");
        shows(screen, R.id.person_center_sex, "男");
        shows(screen, R.id.person_center_profess, "设计师");
        shows(screen, R.id.person_center_area, "东京");

        screen.findViewById(R.id.person_center_icon).performClick();

        Intent pic = waitForStarted(PicActivity.class);
        // The avatar opens large with the profile's current path and an img_sign of 1.
        assertEquals("head_1.jpg", pic.getStringExtra("img_path"));
        assertEquals(1, pic.getIntExtra("img_sign", 0));
    }

    @Test
    public void aCameraPhotoCroppedBecomesTheAvatar() throws Exception {
        PersonalCenterActivity screen = center();
        pick(screen, R.id.open_camera);

        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        // The camera is told where to write through EXTRA_OUTPUT. The photo is written there
        // before RESULT_OK, which carries no data.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        imageAt(photo);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

        cropAndSave(screen, photo);
    }

    @Test
    public void aGalleryPictureCroppedBecomesTheAvatar() throws Exception {
        PersonalCenterActivity screen = center();
        pick(screen, R.id.choice_from_alums);

        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, gallery.requestCode);
        // The gallery's answer carries the picked file's Uri as its data, unlike the camera's.
        Uri picture = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        imageAt(picture);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));

        cropAndSave(screen, picture);
    }

    @Test
    public void theChosenSexIsSavedAndShownAgain() {
        PersonalCenterActivity screen = center();
        screen.findViewById(R.id.person_center_sex_lin).performClick();

        Dialog sexes = ShadowDialog.getLatestDialog();
        sexes.findViewById(R.id.dia_sex_woman).performClick();
        // Passes once a dialog newer than the sex picker exists and is no longer showing.
        waitFor("the profile to reload", () -> ShadowDialog.getLatestDialog() != sexes
                && !ShadowDialog.getLatestDialog().isShowing());

        // A fresh screen loads the profile again, so seeing the chosen sex shows it was saved.
        PersonalCenterActivity again = open(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        shows(again, R.id.person_center_sex, "女");
    }
}
