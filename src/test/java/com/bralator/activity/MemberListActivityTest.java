/*
 * Checks MemberListActivity in two modes: a chat group's members (memberType 1 with groupId and
 * groupName) and an activity's members (memberType 2 with activityId). In both modes a tapped row
 * opens that member's page. In the activity list each row's follow label changes the follow state,
 * and a reopened list shows that state again.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MemberListActivityTest extends AppHarness {

    /** An activity's members as ActivityDetailActivity opens them. */
    private MemberListActivity activityMembers(int activityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class)
                .putExtra("memberType", 2).putExtra("activityId", activityId);
        return open(MemberListActivity.class, intent);
    }

    private static TextView follow(ListView rows, int position) {
        // Builds a new row from the adapter with no view to reuse and returns its follow label, so
        // the text reflects the adapter's data at that moment.
        return rows.getAdapter().getView(position, null, rows).findViewById(R.id.address_book_concern);
    }

    @Test
    public void theGroupMembersOpenTheirPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class)
                .putExtra("groupId", "g1001").putExtra("groupName", "东京自由行").putExtra("memberType", 1);
        MemberListActivity list = open(MemberListActivity.class, intent);
        ListView rows = list.findViewById(R.id.member_lv);
        waitFor("the members", () -> rows.getAdapter().getCount() == 2);
        assertEquals("樱花", ((User) rows.getAdapter().getItem(0)).getNickname());

        // Position 1 is the second member; waitForMember confirms the opened page by its nickname.
        rows.performItemClick(null, 1, 1);

        waitForMember("大阪吃货");
    }

    @Test
    public void anActivitysMembersCanBeFollowedFromTheList() {
        signIn("13800000004");
        MemberListActivity list = activityMembers(12);
        ListView rows = list.findViewById(R.id.member_lv);
        waitFor("the members", () -> rows.getAdapter().getCount() == 2);
        TextView follow = follow(rows, 0);
        assertEquals("关注", follow.getText().toString());

        // The label from the built row is clicked directly, and its text flips once the follow is
        // answered.
        follow.performClick();
        waitFor("the follow", () -> "取消关注".equals(follow.getText().toString()));

        // Finishing and reopening loads the list again, so the follow label read next comes from
        // the server's state.
        list.finish();
        ListView again = activityMembers(12).findViewById(R.id.member_lv);
        waitFor("the members again", () -> again.getAdapter().getCount() == 2);
        assertEquals("取消关注", follow(again, 0).getText().toString());
        again.performItemClick(null, 0, 0);
        waitForMember("樱花");
    }
}
