package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Job;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ProfessChoiceActivityTest extends AppHarness {

    private void shows(TextView view, String text) {
        waitFor(text, () -> text.equals(view.getText().toString()));
    }

    private ListView loadedList(ProfessChoiceActivity choice) {
        ListView list = choice.findViewById(R.id.profess_choice_listview);
        waitFor("the professions", () -> list.getCount() == 6);
        return list;
    }

    @Test
    public void theChosenProfessionIsSavedAndShownOnReturn() {
        signIn("13800000001");
        ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class)).setup();
        shows(center.get().findViewById(R.id.person_center_profess), "设计师");
        center.get().findViewById(R.id.person_center_profess_lin).performClick();
        ProfessChoiceActivity choice = open(ProfessChoiceActivity.class, waitForStarted(ProfessChoiceActivity.class));
        ListView list = loadedList(choice);
        assertEquals("工程师", ((Job) list.getItemAtPosition(3)).getName());

        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));

        waitFor("the choice to close", choice::isFinishing);
        center.pause().resume();
        shows(center.get().findViewById(R.id.person_center_profess), "工程师");
    }
}
