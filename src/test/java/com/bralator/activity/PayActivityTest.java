/*
 * Tests paying order 1 through PayActivity with the Alipay and WeChat SDK classes. pay signs in,
 * builds the activity through a Robolectric controller and waits until the amount text appears.
 * The controller is kept in screen so the WeChat flow can pause and resume it. PayTask and
 * WXAPIFactory each take a class-level paid switch, which a test sets before tapping, and
 * payNothing turns both off after every test. status reads the stored order status by reflection:
 * the unpaid answers must leave it at 1, and a paid answer must finish the screen.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.standin.ApiStandIn;
import com.bralator.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayActivityTest extends AppHarness {

    /**
     * Kept so that payByWechat can drive the pay screen's lifecycle around the WeChat answer.
     */
    private ActivityController<PayActivity> screen;

    @After
    public void payNothing() {
        // The switches are set through static calls, so they are reset after each test to keep
        // them from reaching the next one.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    /** My orders' pay button: goPay with the order id; waits for the amount to show. */
    private PayActivity pay(int orderId, String amount) {
        signIn("13800000001");
        // setup() runs the activity through create, start and resume with the orderId extra, as
        // the pay button does.
        screen = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("orderId", orderId)).setup();
        PayActivity pay = screen.get();
        TextView price = pay.findViewById(R.id.pay_order_price);
        // The amount arrives from the API, so the test waits for the exact text.
        waitFor("the amount", () -> amount.equals(price.getText().toString()));
        return pay;
    }

    /** The stand-in's stored status of an order. */
    private int status(int orderId) throws Exception {
        Method records = ApiStandIn.class.getDeclaredMethod("records", String.class);
        records.setAccessible(true);
        // Scans the order records by id and reads the status field of the first match.
        for (Object order : (JsonArray) records.invoke(api, "orders")) {
            if (((JsonObject) order).get("id").getAsInt() == orderId) {
                return ((JsonObject) order).get("status").getAsInt();
            }
        }
        // Returns 0 when no order has that id, a value no test expects, so a missing order fails
        // the assertion.
        return 0;
    }

    @Test
    public void alipayAnsweringUnpaidLeavesTheOrderToBePaid() throws Exception {
        PayActivity pay = pay(1, "应付金额：¥60.00");
        assertEquals("订单号：LV202510090001", ((TextView) pay.findViewById(R.id.pay_order_name)).getText().toString());
        assertEquals("东京成田机场T1", ((TextView) pay.findViewById(R.id.pay_order_take)).getText().toString());

        pay.findViewById(R.id.pay_alipay).performClick();

        // With the paid switch off, the answer is the cancel toast. The screen must stay open,
        // start nothing and leave the order's status at 1.
        waitFor("the answer", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, status(1));
    }

    @Test
    public void alipayAnsweringPaidGoesToMyOrders() {
        PayActivity pay = pay(1, "应付金额：¥60.00");
        // The switch is turned on after loading and before the tap.
        PayTask.setPaidForTest(true);

        pay.findViewById(R.id.pay_alipay).performClick();

        waitForStarted(MyOrderListActivity.class);
        assertTrue(pay.isFinishing());
    }

    /** Taps WeChat pay; WeChat answers in WXPayEntryActivity, then the pay screen comes back. */
    private PayActivity payByWechat() {
        PayActivity pay = pay(1, "应付金额：¥60.00");
        pay.findViewById(R.id.pay_wechat).performClick();
        // WeChat's answer arrives as a start of WXPayEntryActivity. The request's prepay id has to
        // match the one built for this order.
        Intent answer = waitForStarted(WXPayEntryActivity.class);
        assertEquals("wxLV202510090001", WXAPIFactory.lastPayReq().prepayId);
        // The pay screen is paused while the entry activity is opened, which finishes it at once.
        // The pay screen is then resumed, and the tests check its state after that.
        screen.pause();
        assertTrue(open(WXPayEntryActivity.class, answer).isFinishing());
        screen.resume();
        return pay;
    }

    @Test
    public void wechatAnsweringUnpaidLeavesTheOrderToBePaid() throws Exception {
        PayActivity pay = payByWechat();

        assertFalse(pay.isFinishing());
        assertEquals(1, status(1));
    }

    @Test
    public void wechatAnsweringPaidClosesThePayScreen() {
        // The switch must be on before payByWechat taps the WeChat button.
        WXAPIFactory.setPaidForTest(true);

        assertTrue(payByWechat().isFinishing());
    }
}
