/*
 * Opens the event detail for activityId 12 as a signed-in user and waits for the loaded title. It
 * then checks the texts, the attendee avatar row, and the intents that three of its controls
 * start.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivityDetailActivityTest extends AppHarness {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEventWithItsAttendeesAndLeadsToTheMembersThePageAndTheSignUp() {
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activityId", 12);
        ActivityDetailActivity detail = open(ActivityDetailActivity.class, intent);

        waitFor("the event", () -> "日本城市徒步".equals(text(detail, R.id.title_txt)));
        assertEquals("一起走过浅草的老街和市场，边走边听向导讲江户的故事。", text(detail, R.id.detail_info));
        assertEquals("报名后请准时在集合地点签到，迟到30分钟视为放弃。", text(detail, R.id.detail_rule));
        assertEquals("已报名2人 / 共30人", text(detail, R.id.detail_attend_num));
        LinearLayout avatars = detail.findViewById(R.id.detail_attend_header);
        // Child 1 shows while child 2 is INVISIBLE, which hides it but keeps its space; this fits
        // the count of 2 attendees shown above.
        assertEquals(View.VISIBLE, avatars.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, avatars.getChildAt(2).getVisibility());

        detail.findViewById(R.id.detail_attend_deploy).performClick();
        // waitForStarted drops started intents that don't match, so each control is tapped and its
        // intent checked before the next one is tapped.
        Intent members = waitForStarted(MemberListActivity.class);
        assertEquals(2, members.getIntExtra("memberType", 0));
        assertEquals(12, members.getIntExtra("activityId", 0));
        detail.findViewById(R.id.detail_info_more).performClick();
        Intent page = waitForStarted(WebShareActivity.class);
        assertEquals("日本城市徒步", page.getStringExtra("web_title"));
        assertEquals("http://www.travel-app.example/activity/1.html", page.getStringExtra("web_url"));
        detail.findViewById(R.id.activity_detail_attend).performClick();
        assertEquals(12, waitForStarted(ActivityOrderActivity.class).getIntExtra("activityId", 0));
    }
}
