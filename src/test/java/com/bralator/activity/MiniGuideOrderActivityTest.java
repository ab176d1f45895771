/*
 * Checks the guide service's order screen: a free five-day try followed by a paid order, the
 * checks on dates and contact fields, and what happens once the stored token is refused.
 * fromTheServicePage goes through the service page and first checks the main button's label, which
 * tells whether a try or a purchase is offered. form opens the order screen and waits for its
 * data, contact fills the three contact fields, and pay submits and returns the orderId handed to
 * PayActivity. The placed order is then reopened read-only, as the order list opens it.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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

public class MiniGuideOrderActivityTest extends AppHarness {

    /**
     * Formats a resource string with arguments through the application, so messages with
     * placeholders can be compared.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static String text(MiniGuideOrderActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    private static void type(MiniGuideOrderActivity order, int id, String text) {
        ((EditText) order.findViewById(id)).setText(text);
    }

    /** Opens the service page and taps its main button, as a user does; answers the order screen it opens. */
    private MiniGuideOrderActivity fromTheServicePage(String button) {
        MiniGuideActivity page = open(MiniGuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), MiniGuideActivity.class));
        TextView buy = page.findViewById(R.id.tv_buy_now);
        waitFor("the service", () -> ((TextView) page.findViewById(R.id.tv_name)).length() > 0);
        // The label tells the two offers apart: before any order the button offers the try, after
        // one it offers the purchase.
        assertEquals(button, buy.getText().toString());
        buy.performClick();
        return form(waitForStarted(MiniGuideOrderActivity.class));
    }

    private MiniGuideOrderActivity form(Intent intent) {
        MiniGuideOrderActivity order = open(MiniGuideOrderActivity.class, intent);
        // The date field stays empty until the order data has loaded, so this wait marks the form
        // ready.
        waitFor("the order data", () -> text(order, R.id.mini_guide_order_date).length() > 0);
        return order;
    }

    private static void contact(MiniGuideOrderActivity order) {
        type(order, R.id.mini_guide_people_username, "王小明");
        type(order, R.id.mini_guide_people_tel, "13912345678");
        type(order, R.id.mini_guide_people_wechat, "xiaoming_wang");
    }

    /** Pays the filled order: answers the order id that PayActivity is given. */
    private int pay(MiniGuideOrderActivity order) {
        order.findViewById(R.id.go_pay).performClick();
        Intent pay = waitForStarted(PayActivity.class);
        // The payment screen must receive orderCagetory 3; the orderId it receives is returned so
        // the order can be reopened later.
        assertEquals(3, pay.getIntExtra("orderCagetory", 0));
        return pay.getIntExtra("orderId", 0);
    }

    @Test
    public void triesTheServiceFreeForFiveDaysThenBuysIt() {
        signIn("13800000001");
        MiniGuideOrderActivity trial = fromTheServicePage("立即体验");
        assertEquals("驴导游买就送", text(trial, R.id.mini_guide_order_name));
        assertEquals("¥30.00/天", text(trial, R.id.mini_guide_basic_price));
        // In the try the end date cannot be picked, because it follows from the start.
        assertFalse(trial.findViewById(R.id.mini_guide_end_time).isEnabled());
        pickDate(trial, R.id.mini_guide_start_time, 3);
        // A start at day offset 3 fixes the end at offset 7: offsets 3 through 7 counted
        // inclusively make 5 days, and the total is 0.00.
        assertEquals(shown(7), text(trial, R.id.mini_guide_end_time));
        assertEquals("5", text(trial, R.id.mini_guide_days));
        assertEquals("0.00元", text(trial, R.id.mini_guide_total_price));
        contact(trial);
        pay(trial);

        // Tried once: the page now offers to buy.
        MiniGuideOrderActivity buy = fromTheServicePage("立即购买");
        pickDate(buy, R.id.mini_guide_start_time, 3);
        pickDate(buy, R.id.mini_guide_end_time, 5);
        // Offsets 3 through 5 count inclusively as 3 days, and 3 × 30.00 gives 90.00 both as the
        // total and as the amount due.
        assertEquals("3", text(buy, R.id.mini_guide_days));
        assertEquals("90.00元", text(buy, R.id.mini_guide_total_price));
        assertEquals("应付：90.00元", text(buy, R.id.pay_price));
        contact(buy);
        int orderId = pay(buy);

        // The order as MyOrderListActivity opens it: {orderId, inputModel}.
        MiniGuideOrderActivity placed = form(new Intent(RuntimeEnvironment.getApplication(), MiniGuideOrderActivity.class)
                .putExtra("orderId", orderId).putExtra("inputModel", false));
        // Opened with inputModel false, the order shows its saved dates, days, total and contact,
        // and hides the bottom bar that holds the pay button.
        assertEquals(shown(3), text(placed, R.id.mini_guide_start_time));
        assertEquals(shown(5), text(placed, R.id.mini_guide_end_time));
        assertEquals("3", text(placed, R.id.mini_guide_days));
        assertEquals("90.00元", text(placed, R.id.mini_guide_total_price));
        assertEquals("xiaoming_wang", text(placed, R.id.mini_guide_people_wechat));
        assertEquals(View.GONE, placed.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void checksTheDatesAndTheContactBeforeItOrders() {
        signIn("13800000001");
        // orderType 1 opens the purchase form directly, without going through the service page.
        MiniGuideOrderActivity order = form(new Intent(RuntimeEnvironment.getApplication(), MiniGuideOrderActivity.class)
                .putExtra("orderType", 1));

        order.findViewById(R.id.go_pay).performClick();
        assertEquals(string(R.string.start_time_is_null), ShadowToast.getTextOfLatestToast());
        // Offset -1 lies before the earliest allowed day. Its message carries a date, so only the
        // text before the placeholder is compared: formatting with "" and trimming gives that
        // prefix.
        pickDate(order, R.id.mini_guide_start_time, -1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string(R.string.earlier_than_earliest_time, "").trim()));
        pickDate(order, R.id.mini_guide_start_time, 5);
        order.findViewById(R.id.go_pay).performClick();
        assertEquals(string(R.string.end_time_is_null), ShadowToast.getTextOfLatestToast());
        pickDate(order, R.id.mini_guide_end_time, 3);
        // An end date before the start is refused, and the end field is cleared.
        assertEquals(string(R.string.end_time_before_start), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(order, R.id.mini_guide_end_time));
        pickDate(order, R.id.mini_guide_end_time, 6);
        // With the end at 6, a start at 7 is refused and the start keeps its earlier value, 5.
        pickDate(order, R.id.mini_guide_start_time, 7);
        assertEquals(string(R.string.start_time_after_end), ShadowToast.getTextOfLatestToast());
        assertEquals(shown(5), text(order, R.id.mini_guide_start_time));

        // With valid dates, each click reports the first contact problem in this order: name,
        // phone, phone format, then WeChat id.
        order.findViewById(R.id.go_pay).performClick();
        assertEquals(string(R.string.require_username), ShadowToast.getTextOfLatestToast());
        type(order, R.id.mini_guide_people_username, "王小明");
        order.findViewById(R.id.go_pay).performClick();
        assertEquals(string(R.string.require_tel), ShadowToast.getTextOfLatestToast());
        type(order, R.id.mini_guide_people_tel, "12345");
        order.findViewById(R.id.go_pay).performClick();
        assertEquals(string(R.string.error_tel), ShadowToast.getTextOfLatestToast());
        type(order, R.id.mini_guide_people_tel, "13912345678");
        order.findViewById(R.id.go_pay).performClick();
        assertEquals(string(R.string.require_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenNoLongerValidSendsToTheLogin() {
        signIn("13800000001");
        Intent buying = new Intent(RuntimeEnvironment.getApplication(), MiniGuideOrderActivity.class).putExtra("orderType", 1);
        MiniGuideOrderActivity buy = form(buying);
        // The token is replaced after the form has loaded, so only the payment request meets the
        // refused token.
        SharedPreferenceUtil.setToken("no-longer-valid");
        pickDate(buy, R.id.mini_guide_start_time, 3);
        pickDate(buy, R.id.mini_guide_end_time, 4);
        contact(buy);
        buy.findViewById(R.id.go_pay).performClick();
        // The refused payment opens the login screen with the error_token toast.
        waitForStarted(LoginActivity.class);
        assertEquals(string(R.string.error_token), ShadowToast.getTextOfLatestToast());

        // Opened with it, the order data is refused (4005) and RestHandler asks to log in again.
        open(MiniGuideOrderActivity.class, buying);
        String relogin = string(R.string.relogin_dialog_message);
        waitFor("the dialog", () -> relogin.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The dialog's positive button opens the login screen and clears the stored token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(LoginActivity.class);
        assertNull(SharedPreferenceUtil.getToken());
    }
}
