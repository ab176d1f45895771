package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Job;
import com.bralator.standin.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ProfessChoiceActivityTest extends AppHarness {

    /**
     * Polls until the view shows exactly the given text.
     */
    private void shows(TextView view, String text) {
        waitFor(text, () -> text.equals(view.getText().toString()));
    }

    private ListView loadedList(ProfessChoiceActivity choice) {
        ListView list = choice.findViewById(R.id.profess_choice_listview);
        // Polls until all six professions are in the list.
        waitFor("the professions", () -> list.getCount() == 6);
        return list;
    }

    @Test
    public void theChosenProfessionIsSavedAndShownOnReturn() {
        signIn("13800000001");
        // Built through a controller so the test can pause and resume the same instance later;
        // setup takes it through create, start and resume.
        ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class)).setup();
        shows(center.get().findViewById(R.id.person_center_profess), "设计师");
        center.get().findViewById(R.id.person_center_profess_lin).performClick();
        ProfessChoiceActivity choice = open(ProfessChoiceActivity.class, waitForStarted(ProfessChoiceActivity.class));
        ListView list = loadedList(choice);
        assertEquals("工程师", ((Job) list.getItemAtPosition(3)).getName());

        // Clicking the fourth row, position 3, is expected to save that job and close the choice
        // screen.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));

        waitFor("the choice to close", choice::isFinishing);
        // Pausing and resuming runs whatever the screen does on resume, after which it must show
        // the new profession.
        center.pause().resume();
        shows(center.get().findViewById(R.id.person_center_profess), "工程师");
    }

    @Test
    public void theChosenProfessionIsSavedByItsOwnId() throws Exception {
        Method records = ApiStandIn.class.getDeclaredMethod("records", String.class);
        records.setAccessible(true);
        for (JsonElement job : (JsonArray) records.invoke(api, "jobs")) {
            // Every job id goes up by 10, so that a job with id 4 becomes 14. If the position were
            // saved instead of the id, a different name or none would show.
            job.getAsJsonObject().addProperty("id", job.getAsJsonObject().get("id").getAsInt() + 10);
        }
        signIn("13800000001");
        ProfessChoiceActivity choice = open(ProfessChoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfessChoiceActivity.class));
        ListView list = loadedList(choice);

        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));

        waitFor("the choice to close", choice::isFinishing);
        // A newly opened personal centre must show the profession saved through the shifted id.
        PersonalCenterActivity center = open(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        shows(center.findViewById(R.id.person_center_profess), "工程师");
    }
}
