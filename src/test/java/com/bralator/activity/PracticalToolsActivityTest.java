/*
 * Sets the stored country, opens the tools screen without extras and waits for that country's two
 * topics. It then taps the second topic and checks the toolsType that the detail screen receives.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PracticalToolsActivityTest extends AppHarness {

    @Test
    public void showsTheTopicsOfTheCountryAndOpensOne() {
        // HomeFragment opens it with goTools, without extras, for the country chosen there.
        SharedPreferenceUtil.setCountryId(2);
        // The screen reads no extras, so the topics depend only on the country id stored just
        // before.
        PracticalToolsActivity tools = open(PracticalToolsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PracticalToolsActivity.class));
        GridView grid = tools.findViewById(R.id.practical_tool_list);
        // Polls until the grid holds exactly two topics.
        waitFor("the topics", () -> grid.getCount() == 2);
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tools_name);
        assertEquals("货币", name.getText().toString());

        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));

        // The second topic is expected to reach the detail screen as toolsType 6.
        assertEquals(6, waitForStarted(PracticalToolsDetailActivity.class).getIntExtra("toolsType", 0));
    }
}
