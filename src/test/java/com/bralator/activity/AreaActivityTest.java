/*
 * Edits the area from the personal center. center signs in, builds the center through a controller
 * and waits for the loaded area. The test then opens the area editor from its row and saves a new
 * value. Finally it pauses and resumes the same center, which must then show the saved area. The
 * controller is returned so that the very center instance can be resumed after the editor closes.
 */
package com.bralator.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AreaActivityTest extends AppHarness {

    /** The personal center of a signed-in user, its profile loaded; its controller brings it back. */
    private ActivityController<PersonalCenterActivity> center() {
        signIn("13800000001");
        ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class)).setup();
        shows(center.get().findViewById(R.id.person_center_area), "东京");
        return center;
    }

    /**
     * Waits until the view's text equals the given text exactly, using that text as the wait's
     * description.
     */
    private void shows(TextView view, String text) {
        waitFor(text, () -> text.equals(view.getText().toString()));
    }

    @Test
    public void theNewAreaIsSavedAndShownOnReturn() {
        ActivityController<PersonalCenterActivity> center = center();
        center.get().findViewById(R.id.person_center_area_lin).performClick();
        AreaActivity edit = open(AreaActivity.class, waitForStarted(AreaActivity.class));

        ((EditText) edit.findViewById(R.id.input_area)).setText("大阪");
        edit.findViewById(R.id.title_save).performClick();

        waitFor("the editor to close", edit::isFinishing);
        // Pausing then resuming the center runs the lifecycle it goes through when the editor
        // closes over it.
        center.pause().resume();
        shows(center.get().findViewById(R.id.person_center_area), "大阪");
    }
}
