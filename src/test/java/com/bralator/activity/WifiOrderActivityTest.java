/*
 * Robolectric tests for the WiFi order form, reached as from plan 101's order button. They fill
 * dates through the date dialog, pick quantity and places from list dialogs, and type the contact
 * fields. Each check of the form is read from the latest toast after pay is pressed. Covered are a
 * full order that goes on to payment, the read-only view of an existing order, and the order in
 * which the date and contact checks refuse input. Totals follow price per day times units times
 * days, with both the start and end day counted.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class WifiOrderActivityTest extends AppHarness {

    /** The WiFi page's order button on plan 101. */
    private WifiOrderActivity orderForm() {
        // Signing in comes before the form opens, so the form belongs to this account.
        signIn("13800000001");
        WifiOrderActivity form = open(WifiOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiOrderActivity.class).putExtra("wifiId", 101));
        // The plan loads asynchronously, and its daily price showing means the form is ready.
        waitFor("the plan", () -> "¥15.00/天".equals(text(form, R.id.wifi_basic_price)));
        return form;
    }

    /**
     * Reads a form field's text as a String.
     */
    private static String text(WifiOrderActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Picks a date days from today in the date dialog of the start or end field. */
    private static void pickDate(WifiOrderActivity form, int field, int daysFromToday) {
        // Clicking the field opens its date dialog, and the latest dialog is taken to be that one.
        form.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar.MONTH is zero-based, as updateDate expects, so the month is passed without
        // adjustment.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener run, including any refusal toast, before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the field's list dialog and clicks the entry at index item.
     */
    private static void choose(WifiOrderActivity form, int field, int item) {
        form.findViewById(field).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    private static void contact(WifiOrderActivity form, String name, String tel, String remark) {
        ((EditText) form.findViewById(R.id.wifi_people_username)).setText(name);
        ((EditText) form.findViewById(R.id.wifi_people_tel)).setText(tel);
        ((EditText) form.findViewById(R.id.wifi_people_remarks)).setText(remark);
    }

    /**
     * The validation toasts appear synchronously on click, so the latest toast is the message for
     * this press.
     */
    private static String payMessage(WifiOrderActivity form) {
        form.findViewById(R.id.go_pay).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFilledOrderIsPlacedAndGoesToPayment() {
        WifiOrderActivity form = orderForm();
        assertEquals("日本4G随身WiFi（不限流量）", text(form, R.id.wifi_order_name));
        pickDate(form, R.id.wifi_start_time, 3);
        pickDate(form, R.id.wifi_end_time, 6);
        // Quantity index 1 means two units, as the payment screen later shows.
        choose(form, R.id.wifi_quantity, 1);
        choose(form, R.id.wifi_take, 1);
        choose(form, R.id.wifi_also, 0);
        contact(form, "小驴", "13800000001", "xiaolv_wx");
        // Worked example: the start day is 3 days ahead and the end day 6, which makes 4 days when
        // both ends count. At ¥15.00 a day for 2 units that is 15 × 2 × 4 = 120.00.
        assertEquals("120.00元", text(form, R.id.wifi_total_price));
        assertEquals("应付：120.00元", text(form, R.id.pay_price));

        form.findViewById(R.id.go_pay).performClick();

        // A placed order starts the payment screen and finishes the form, so going back does not
        // return to it.
        Intent pay = waitForStarted(PayActivity.class);
        assertTrue(form.isFinishing());
        // WiFi orders reach the payment screen as order category 2.
        assertEquals(2, pay.getIntExtra("orderCagetory", 0));
        PayActivity payment = open(PayActivity.class, pay);
        TextView amount = payment.findViewById(R.id.pay_order_price);
        waitFor("the amount", () -> "应付金额：¥120.00".equals(amount.getText().toString()));
        assertEquals("租用数量：2台", ((TextView) payment.findViewById(R.id.pay_order_qty)).getText().toString());
        assertEquals("东京羽田机场国际线", ((TextView) payment.findViewById(R.id.pay_order_take)).getText().toString());
    }

    /**
     * An order id with inputModel false opens an existing order read-only. Its 4-day rental of one
     * unit at ¥15.00 gives 60.00.
     */
    @Test
    public void myOrdersDetailShowsTheOrderReadOnly() {
        signIn("13800000001");
        WifiOrderActivity order = open(WifiOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WifiOrderActivity.class).putExtra("orderId", 1).putExtra("inputModel", false));
        waitFor("the order", () -> "2026-01-03".equals(text(order, R.id.wifi_start_time)));
        assertEquals("2026-01-06", text(order, R.id.wifi_end_time));
        assertEquals("60.00元", text(order, R.id.wifi_total_price));
        assertEquals("东京成田机场T1", text(order, R.id.wifi_take));
        assertEquals("小驴", text(order, R.id.wifi_people_username));
        // In this mode the fields are disabled, the bottom pay bar is gone and the title reads as
        // order details.
        assertFalse(order.findViewById(R.id.wifi_people_tel).isEnabled());
        assertEquals(View.GONE, order.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals("订单详情", text(order, R.id.title_txt));
    }

    @Test
    public void theDatesAreChecked() {
        WifiOrderActivity form = orderForm();

        // The date checks run in the order start date, then end date. Pressing pay with nothing
        // filled reports the start date first.
        assertEquals("请选择开始日期", payMessage(form));
        // Today is refused with the earliest-date toast and the field stays empty, while 3 days
        // ahead is accepted.
        pickDate(form, R.id.wifi_start_time, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("最早可选日期为"));
        assertEquals("", text(form, R.id.wifi_start_time));
        pickDate(form, R.id.wifi_start_time, 3);
        assertEquals("请选择结束日期", payMessage(form));
        // Each refused end date is reported by toast as soon as it is picked: one before the start
        // day, then a span of only two days, under the three-day minimum. Day 5 gives exactly
        // three days.
        pickDate(form, R.id.wifi_end_time, 2);
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        pickDate(form, R.id.wifi_end_time, 4);
        assertEquals("至少需要租用3天", ShadowToast.getTextOfLatestToast());
        // Moving the start past the accepted end is refused. Pay then gets past the dates and
        // stops at the missing name.
        pickDate(form, R.id.wifi_end_time, 5);
        pickDate(form, R.id.wifi_start_time, 6);
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        assertEquals("请填写姓名", payMessage(form));
    }

    /**
     * The contact checks come in the order phone missing, phone format, then the remark field,
     * after the name.
     */
    @Test
    public void theContactIsCheckedAndAnOrderWithoutPlacesIsRefused() {
        WifiOrderActivity form = orderForm();
        pickDate(form, R.id.wifi_start_time, 3);
        pickDate(form, R.id.wifi_end_time, 5);

        contact(form, "小驴", "", "");
        assertEquals("请填写手机号", payMessage(form));
        contact(form, "小驴", "12345", "");
        assertEquals("手机号格式不正确", payMessage(form));
        contact(form, "小驴", "13800000001", "");
        assertEquals("请填写微信号", payMessage(form));
        // No pickup or return place was chosen, so with valid contact fields the order goes out
        // and comes back refused asynchronously. The form stays open.
        contact(form, "小驴", "13800000001", "xiaolv_wx");
        form.findViewById(R.id.go_pay).performClick();
        waitFor("the refusal", () -> "订单信息有误，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
