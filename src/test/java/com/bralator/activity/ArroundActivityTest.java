/*
 * Opens the nearby-users screen with lat and lng extras and expects three users listed nearest
 * first. Clicking the first user opens its member page. Without a sign-in, the screen starts the
 * login screen and finishes itself.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.User;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ArroundActivityTest extends AppHarness {

    @Test
    public void listsTheUsersNearThePositionNearestFirst() throws Exception {
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArroundActivity.class)
                .putExtra("lat", 35.68).putExtra("lng", 139.76);
        ArroundActivity nearby = open(ArroundActivity.class, intent);

        AutoReFreshListView list = nearby.findViewById(R.id.lv);
        // first is the adapter position of the first data row, after any header views.
        int first = list.getHeaderViewsCount();
        // Data rows are counted by removing the header and footer views from the total.
        waitFor("the users", () -> list.getCount() - first - list.getFooterViewsCount() == 3);
        assertEquals("樱花", ((User) list.getItemAtPosition(first)).getNickname());
        // first + 2 is the third and last row, the farthest of the three users.
        assertEquals("首尔阿妹", ((User) list.getItemAtPosition(first + 2)).getNickname());

        // Clicks at the adapter position including headers, with that position's item id, as a tap
        // on the row would.
        list.performItemClick(null, first, list.getItemIdAtPosition(first));
        waitForMember("樱花");
    }

    @Test
    public void withoutALoginItSendsToLoginAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArroundActivity.class);
        // No signIn precedes this, so the screen opens without a logged-in user.
        ArroundActivity nearby = open(ArroundActivity.class, intent);

        waitForStarted(LoginActivity.class);
        assertTrue(nearby.isFinishing());
    }
}
