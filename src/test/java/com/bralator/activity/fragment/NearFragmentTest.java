/*
 * Robolectric tests for the nearby tab. With a location given through the "lvgg.location" system
 * property and a signed-in user, it shows the place and the category ring and opens nearby people
 * at that position. Without sign-in or property it shows the failure text and sends the user to
 * login.
 */
package com.bralator.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.ArroundActivity;
import com.bralator.activity.LoginActivity;
import com.bralator.activity.MainActivity;

import org.junit.Test;

public class NearFragmentTest extends AppHarness {

    @Test
    public void showsTheReportedPlaceAndTheCategoryRingAndOpensNearbyPeople() throws Exception {
        // The comma-separated fields are read as latitude, longitude, then the three place names,
        // which the label joins with spaces.
        System.setProperty("lvgg.location", "35.68,139.76,日本,东京都,东京");
        signIn("13800000001");
        MainActivity main = startAtHome();

        tab(main, R.id.bottom_near, NearFragment.class);

        TextView place = main.findViewById(R.id.near_tv_location);
        // The location arrives asynchronously, so the label is awaited.
        waitFor("the place", () -> "日本 东京都 东京".equals(place.getText().toString()));
        waitFor("the category ring", () -> text(main.findViewById(R.id.near_avg), "美食") != null);

        // The nearby-people entry passes the same latitude and longitude as double extras.
        main.findViewById(R.id.near_layout_arround).performClick();
        Intent nearby = waitForStarted(ArroundActivity.class);
        assertEquals(35.68, nearby.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(139.76, nearby.getDoubleExtra("lng", 0), 1e-9);
    }

    /**
     * Nobody is signed in here, so the nearby entry starts login instead.
     */
    @Test
    public void withoutAFixItSaysSoAndNearbyAsksToLogIn() throws Exception {
        MainActivity main = startAtHome();

        tab(main, R.id.bottom_near, NearFragment.class);

        TextView place = main.findViewById(R.id.near_tv_location);
        // The label shows the app's get_location_failed string when no place is known.
        waitFor("the failure", () -> main.getString(R.string.get_location_failed).equals(place.getText().toString()));
        main.findViewById(R.id.near_layout_arround).performClick();
        waitForStarted(LoginActivity.class);
    }
}
