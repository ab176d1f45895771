/*
 * Exercises the event sign-up form, opened by activityId, and then the same screen reopened
 * read-only by orderId with inputModel false. One test completes a full sign-up that leads to
 * PayActivity and raises the attendee count. Another walks the field checks in the order the form
 * applies them until it asks for a login, and the last gets a refusal for a full event. Every test
 * waits for the event name to load before touching the form.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityOrderActivityTest extends AppHarness {

    /** The sign-up form as the event list and detail open it (goActivityOrder with activityId), loaded. */
    private ActivityOrderActivity form(int activityId, String title) {
        // The helper waits until the loaded event name matches, so callers can read and fill
        // fields at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderActivity.class).putExtra("activityId", activityId);
        ActivityOrderActivity form = open(ActivityOrderActivity.class, intent);
        waitFor("the form", () -> title.equals(text(form, R.id.activity_order_name)));
        return form;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * All three fields are set on each call, so a later call overwrites what an earlier one
     * filled, and an empty string leaves that field blank for its required check.
     */
    private static void fill(ActivityOrderActivity form, String name, String tel, String wechat) {
        ((EditText) form.findViewById(R.id.activity_people_username)).setText(name);
        ((EditText) form.findViewById(R.id.activity_people_tel)).setText(tel);
        ((EditText) form.findViewById(R.id.activity_people_wechat)).setText(wechat);
    }

    /**
     * The toast is asserted right after the tap, so validation must show it synchronously;
     * getTextOfLatestToast reads the newest toast, so each check sees only its own message.
     */
    private static void pay(ActivityOrderActivity form, int toast) {
        form.findViewById(R.id.go_pay).performClick();
        assertEquals(form.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingUpPlacesTheOrderGoesOnToPayAndTheOrderViewShowsIt() {
        signIn("13800000001");
        ActivityOrderActivity form = form(12, "日本城市徒步");
        assertEquals("东京都台东区浅草2-3-1 雷门前", text(form, R.id.activity_address));
        assertEquals(form.getString(R.string.unit_rmb_people, "99.00"), text(form, R.id.activity_basic_price));
        assertEquals("请穿舒适的步行鞋，费用含向导和饮料。", text(form, R.id.activity_memo));
        // Kept to compare with the saved order, which shows the same time with ":00" appended.
        String start = text(form, R.id.activity_start_time);

        form.findViewById(R.id.activity_agreement_url).performClick();
        assertEquals("http://www.travel-app.example/activity/agreement.html",
                waitForStarted(WebActivity.class).getStringExtra("web_url"));
        form.findViewById(R.id.activity_people).performClick();
        // Item 1 of the people picker selects 2 attendees: 2 × 99.00 gives the 198.00 total and
        // pay amount checked next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(form.getString(R.string.unit_rmb_yuan, "198.00"), text(form, R.id.activity_total_price));
        assertEquals(form.getString(R.string.pay_yuan, "198.00"), text(form, R.id.pay_price));
        fill(form, "小驴", "13912345678", "xiaolv_wx");
        ((CheckBox) form.findViewById(R.id.activity_agreement)).setChecked(true);
        form.findViewById(R.id.go_pay).performClick();

        Intent pay = waitForStarted(PayActivity.class);
        // The category is passed through as 4, and the orderId is kept to reopen the order.
        assertEquals(4, pay.getIntExtra("orderCagetory", 0));
        int orderId = pay.getIntExtra("orderId", 0);
        Intent view = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderActivity.class)
                .putExtra("orderId", orderId).putExtra("inputModel", false);
        ActivityOrderActivity order = open(ActivityOrderActivity.class, view);
        waitFor("the order", () -> "日本城市徒步".equals(text(order, R.id.activity_order_name)));
        assertEquals(order.getString(R.string.order_detail), text(order, R.id.title_txt));
        assertEquals(start + ":00", text(order, R.id.activity_start_time));
        assertEquals("2", text(order, R.id.activity_people));
        assertEquals(form.getString(R.string.unit_rmb_yuan, "198.00"), text(order, R.id.activity_total_price));
        assertEquals("13912345678", text(order, R.id.activity_people_tel));
        assertEquals("xiaolv_wx", text(order, R.id.activity_people_wechat));
        assertFalse(order.findViewById(R.id.activity_people_username).isEnabled());
        assertEquals(View.GONE, order.findViewById(R.id.layout_bottom).getVisibility());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activityId", 12);
        ActivityDetailActivity detail = open(ActivityDetailActivity.class, intent);
        // The 2 earlier attendees plus the 2 just signed up give 4; the wait allows for the
        // detail's request to finish.
        waitFor("the new attendee", () -> "已报名4人 / 共30人".equals(text(detail, R.id.detail_attend_num)));
    }

    @Test
    public void eachFieldIsCheckedBeforeTheLogin() {
        ActivityOrderActivity form = form(12, "日本城市徒步");

        // Nothing is filled, so the username check fires first; each later fill fixes one more
        // field to reach the next check.
        pay(form, R.string.require_username);
        fill(form, "小驴", "", "");
        pay(form, R.string.require_tel);
        // A 5-digit number is present but not valid, so it gives error_tel rather than
        // require_tel.
        fill(form, "小驴", "12345", "");
        pay(form, R.string.error_tel);
        fill(form, "小驴", "13912345678", "");
        pay(form, R.string.require_wechat);
        fill(form, "小驴", "13912345678", "xiaolv_wx");
        ((CheckBox) form.findViewById(R.id.activity_agreement)).setChecked(false);
        pay(form, R.string.require_agree);
        ((CheckBox) form.findViewById(R.id.activity_agreement)).setChecked(true);
        // This test never signs in, so once every field passes the form sends the user to
        // LoginActivity instead of placing an order.
        form.findViewById(R.id.go_pay).performClick();
        waitForStarted(LoginActivity.class);
    }

    @Test
    public void aFullEventRefusesTheSignUp() {
        // Signs in with a different account from the full sign-up test.
        signIn("13800000003");
        ActivityOrderActivity form = form(13, "东京湾夜游");
        fill(form, "樱井", "13912345678", "sakurai_wx");
        ((CheckBox) form.findViewById(R.id.activity_agreement)).setChecked(true);

        form.findViewById(R.id.go_pay).performClick();

        // The refusal comes back asynchronously, so it is polled rather than asserted at once;
        // afterwards no activity has been started.
        waitFor("the refusal", () -> form.getString(R.string.error_order).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
