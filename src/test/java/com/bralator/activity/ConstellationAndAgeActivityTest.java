/*
 * Edits the birthday from the personal center. The editor opens with the current age and
 * constellation, and clicking the age shows a date picker. Confirming a date closes the editor,
 * after which resuming the center shows the constellation and age for that date. A second test
 * checks that cancel hides the picker.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ConstellationAndAgeActivityTest extends AppHarness {

    private void shows(TextView view, String text) {
        waitFor(text, () -> text.equals(view.getText().toString()));
    }

    @Test
    public void theChosenBirthdayGivesAgeAndConstellationShownOnReturn() {
        signIn("13800000001");
        // The controller is kept so that the same center can be paused and resumed after the
        // editor closes.
        ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class)).setup();
        shows(center.get().findViewById(R.id.person_center_horoscope), "白羊座");
        center.get().findViewById(R.id.person_center_age_lin).performClick();
        ConstellationAndAgeActivity edit = open(ConstellationAndAgeActivity.class,
                waitForStarted(ConstellationAndAgeActivity.class));
        // The editor opens showing the age and constellation the center had loaded.
        assertEquals("28岁", ((TextView) edit.findViewById(R.id.age_edit)).getText().toString());
        assertEquals("白羊座", ((TextView) edit.findViewById(R.id.constellation_edit)).getText().toString());

        edit.findViewById(R.id.age_edit).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.choice_date_linear).getVisibility());
        ((DatePicker) edit.findViewById(R.id.date_choice_for_age)).updateDate(1990, 6, 23);
        edit.findViewById(R.id.age_ok).performClick();

        waitFor("the editor to close", edit::isFinishing);
        center.pause().resume();
        // The constellation expected for a 23 July birthday.
        shows(center.get().findViewById(R.id.person_center_horoscope), "狮子座");
        // Age is worked out from today's date so the check holds on any day; Period counts only
        // whole years, so a birthday not yet reached this year gives one year less.
        int age = Period.between(LocalDate.of(1990, 7, 23), LocalDate.now()).getYears();
        shows(center.get().findViewById(R.id.person_center_age), age + "岁");
    }

    @Test
    public void cancelHidesTheDate() {
        // Opens the editor directly, with the age and constellation extras and no center behind
        // it.
        ConstellationAndAgeActivity edit = open(ConstellationAndAgeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConstellationAndAgeActivity.class)
                        .putExtra("age", "28岁").putExtra("constellation", "白羊座"));
        edit.findViewById(R.id.constellation_edit).performClick();
        // Only the hidden state after cancel is checked, not what the constellation click showed.
        edit.findViewById(R.id.age_cancel).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.choice_date_linear).getVisibility());
    }
}
