/*
 * Robolectric tests of the private guide order form: the days, people, chartered car and contact
 * that it collects, the totals it derives, the order of its validation toasts and its refusal when
 * the token is invalid. form opens the form with a guide id and waits until the guide's data fills
 * the title. A placed order is reopened with orderId and inputModel false, and in that mode the
 * form shows the order read-only. Expected messages come from string resources, so the tests
 * follow the app's text.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.utils.SharedPreferenceUtil;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GuideOrderActivityTest extends AppHarness {

    /** The order form as the guide's page opens it: goOrderPrivateGuide with the page's bundle (privateGuideId). */
    private GuideOrderActivity form(int guideId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideOrderActivity.class)
                .putExtra("privateGuideId", guideId);
        GuideOrderActivity order = open(GuideOrderActivity.class, intent);
        // The title stays empty until the guide loads, and every price assert depends on this
        // wait.
        waitFor("the guide's order data", () -> text(order, R.id.tv_title).length() > 0);
        return order;
    }

    private static String string(int id, Object... args) {
        // Format arguments fill the placeholders of the resource string.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static String text(GuideOrderActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    private static void type(GuideOrderActivity order, int id, String text) {
        ((EditText) order.findViewById(id)).setText(text);
    }




    /**
     * These values pass every contact check. The second test shows the checks run in the order
     * name, phone, WeChat.
     */
    private static void contact(GuideOrderActivity order) {
        type(order, R.id.et_name, "王小明");
        type(order, R.id.et_domestic_phone, "13912345678");
        type(order, R.id.et_weixin_account, "xiaoming_wang");
    }

    @Test
    public void ordersAGuideForDaysPeopleAndCarAndShowsThePlacedOrder() {
        signIn("13800000001");
        GuideOrderActivity order = form(1);
        assertEquals("私人导游 · 东京阿健", text(order, R.id.tv_title));
        assertEquals("¥800.00/天", text(order, R.id.tv_guide_price));
        assertEquals("¥600.00/天", text(order, R.id.tv_chartered_car_price));

        // Start 10 days from today and end 12 days from today count as 3 service days (12 − 10 +
        // 1), so the guide total is 800 × 3 = 2400.
        pickDate(order, R.id.tv_start_time, 10);
        pickDate(order, R.id.tv_end_time, 12);
        assertEquals("3", text(order, R.id.tv_server_days));
        assertEquals("¥2400.00", text(order, R.id.tv_total_guide_price));
        order.findViewById(R.id.tv_server_number).performClick();
        ShadowAlertDialog numbers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, numbers.getItems().length);
        // The picker offers six choices, and item 1 shows "2", so the choices start at 1.
        numbers.clickOnItem(1);
        assertEquals("2", text(order, R.id.tv_server_number));
        order.findViewById(R.id.tv_chartered_car_no).performClick();
        // Item 0 of the car dialog turns the chartered car on and shows its section.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.VISIBLE, order.findViewById(R.id.layout_chartered_car_yes).getVisibility());
        // One car day at 600 gives 600, and the total is 2400 + 600 = 3000. The head count of 2
        // does not multiply either part.
        type(order, R.id.et_chartered_car_days, "1");
        assertEquals("¥600.00", text(order, R.id.tv_total_car_price));
        assertEquals("¥3000.00", text(order, R.id.tv_total_price));
        assertEquals("¥3000.00", text(order, R.id.tv_need_pay));
        contact(order);

        order.findViewById(R.id.tv_pay_now).performClick();
        Intent pay = waitForStarted(PayActivity.class);
        // The key is spelled orderCagetory, as PayActivity reads it.
        assertEquals(1, pay.getIntExtra("orderCagetory", 0));
        // The order id that pay receives is reused below to reopen the same order.
        int orderId = pay.getIntExtra("orderId", 0);
        PayActivity payScreen = open(PayActivity.class, pay);
        TextView people = payScreen.findViewById(R.id.pay_order_qty);
        // The pay screen loads the order from the server, so this waits for its head count before
        // going on.
        waitFor("the order to pay", () -> "服务人数：2人".equals(people.getText().toString()));

        // The order as MyOrderListActivity opens it: {orderId, inputModel}.
        Intent placed = new Intent(RuntimeEnvironment.getApplication(), GuideOrderActivity.class)
                .putExtra("orderId", orderId).putExtra("inputModel", false);
        GuideOrderActivity detail = open(GuideOrderActivity.class, placed);
        waitFor("the placed order", () -> text(detail, R.id.tv_title).length() > 0);
        assertEquals("私人导游 · 东京阿健", text(detail, R.id.tv_title));
        assertEquals(shown(10), text(detail, R.id.tv_start_time));
        assertEquals(shown(12), text(detail, R.id.tv_end_time));
        assertEquals("2", text(detail, R.id.tv_server_number));
        assertEquals("3", text(detail, R.id.tv_server_days));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_chartered_car_yes).getVisibility());
        assertEquals("1", text(detail, R.id.et_chartered_car_days));
        assertEquals("¥3000.00", text(detail, R.id.tv_total_price));
        assertEquals("13912345678", text(detail, R.id.et_domestic_phone));
        // In the reopened order the contact fields are disabled and the bottom pay bar is gone.
        assertFalse(detail.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void checksTheDatesAndTheContactBeforeItOrders() {
        signIn("13800000001");
        GuideOrderActivity order = form(2);

        // With nothing filled in, the start date is the first thing checked.
        order.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(string(R.string.start_time_is_null), ShadowToast.getTextOfLatestToast());
        // A date before today is refused and the field is cleared. The message embeds the earliest
        // date, so the test compares only the fixed text, got by formatting with an empty argument
        // and trimming.
        pickDate(order, R.id.tv_start_time, -1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string(R.string.earlier_than_earliest_time, "").trim()));
        assertEquals("", text(order, R.id.tv_start_time));
        pickDate(order, R.id.tv_start_time, 10);
        order.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(string(R.string.end_time_is_null), ShadowToast.getTextOfLatestToast());
        // An end date before the start date is refused and the end field is cleared.
        pickDate(order, R.id.tv_end_time, 9);
        assertEquals(string(R.string.end_time_before_start), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(order, R.id.tv_end_time));
        pickDate(order, R.id.tv_end_time, 11);
        // A start date of day 12 is after the end date of day 11, so it is refused and the earlier
        // start, day 10, stays.
        pickDate(order, R.id.tv_start_time, 12);
        assertEquals(string(R.string.start_time_after_end), ShadowToast.getTextOfLatestToast());
        assertEquals(shown(10), text(order, R.id.tv_start_time));

        order.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(string(R.string.require_username), ShadowToast.getTextOfLatestToast());
        type(order, R.id.et_name, "王小明");
        order.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(string(R.string.require_tel), ShadowToast.getTextOfLatestToast());
        // "12345" fails the phone format check, unlike the 11-digit number that follows.
        type(order, R.id.et_domestic_phone, "12345");
        order.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(string(R.string.error_tel), ShadowToast.getTextOfLatestToast());
        type(order, R.id.et_domestic_phone, "13912345678");
        order.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(string(R.string.require_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenNoLongerValidIsToldAndNothingIsOrdered() {
        signIn("13800000001");
        // The stored token is replaced after signing in, so the order request carries a token the
        // server refuses.
        SharedPreferenceUtil.setToken("no-longer-valid");
        GuideOrderActivity order = form(2);
        pickDate(order, R.id.tv_start_time, 10);
        pickDate(order, R.id.tv_end_time, 11);
        contact(order);

        order.findViewById(R.id.tv_pay_now).performClick();
        waitFor("the refusal", () -> string(R.string.error_token).equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the refusal never leads to the pay screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
