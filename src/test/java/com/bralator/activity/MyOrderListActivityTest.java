/*
 * Tests the order list of the signed-in user, who owns orders 1 to 4. shown reads the order ids of
 * the adapter's data rows, and waitForOrders waits until that list equals the expected ids exactly
 * and in order. This lets filters, cancels and deletes be checked by the ids that remain. The
 * tests cover the status tabs and the type popup, and the Mine entry whose red dot leads to
 * OrderStatus.UNASSESS. They also check the Intent each row button starts, cancel and delete
 * through confirmation dialogs, and a cancel the API refuses because another screen already
 * cancelled that order. user reads the API's stored user records by reflection, to set a flag
 * before a test and to check it afterwards.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.app.OrderStatus;
import com.bralator.dto.MyOrderInfo;
import com.bralator.standin.ApiStandIn;
import com.bralator.view.AutoReFreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MyOrderListActivityTest extends AppHarness {

    /** Mine's "my orders" entry: no extras. */
    private MyOrderListActivity orders() {
        // Every test that starts here interacts only after all four orders have loaded in id
        // order.
        signIn("13800000001");
        MyOrderListActivity list = open(MyOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class));
        waitForOrders(list, 1, 2, 3, 4);
        return list;
    }

    /** The ids of the orders the list shows. */
    private static List<Integer> shown(MyOrderListActivity list) {
        AutoReFreshListView rows = list.findViewById(R.id.order_list);
        List<Integer> ids = new ArrayList<>();
        // The bounds skip header and footer positions. With one of each and four orders, i runs
        // from 1 to 4.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            ids.add(((MyOrderInfo) rows.getItemAtPosition(i)).getOrder_id());
        }
        return ids;
    }

    private void waitForOrders(MyOrderListActivity list, Integer... ids) {
        // List equality is exact and order-sensitive, so an extra, missing or reordered id keeps
        // the wait going.
        waitFor("orders " + Arrays.toString(ids), () -> shown(list).equals(Arrays.asList(ids)));
    }

    /** The row of the nth order shown, as the list draws it. */
    private static View row(MyOrderListActivity list, int index) {
        AutoReFreshListView rows = list.findViewById(R.id.order_list);
        // Builds a fresh row from the adapter with no convertView, so clicks on it reach that
        // row's own listeners.
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
    }

    private static Intent started() {
        // Takes the next started Intent from the application's queue. Each call consumes one, so
        // the checks below read the starts in click order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTabsAndTheTypeMenuFilterTheOrders() {
        MyOrderListActivity list = orders();
        View first = row(list, 0);
        assertEquals("待付款", ((TextView) first.findViewById(R.id.order_status)).getText().toString());
        // The first order counts its quantity in days, while the fourth counts it in people.
        assertEquals("共4天", ((TextView) first.findViewById(R.id.order_goods_number)).getText().toString());
        assertEquals("共2人", ((TextView) row(list, 3).findViewById(R.id.order_goods_number)).getText().toString());

        // Each status tab reloads the list from the API: unpaid keeps 1, paid keeps 3 and 4, and
        // unassessed keeps 2.
        list.findViewById(R.id.order_unpaid).performClick();
        waitForOrders(list, 1);
        list.findViewById(R.id.order_paid).performClick();
        waitForOrders(list, 3, 4);
        list.findViewById(R.id.order_unassess).performClick();
        waitForOrders(list, 2);

        list.findViewById(R.id.title_order).performClick();
        // The type menu is a popup window, so its list is looked up in the content view of the
        // latest popup.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.order_type_list);
        // Picks the type at position 4, which leaves only order 4 and puts that type's label in
        // the title.
        types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
        waitForOrders(list, 4);
        assertEquals("活动", ((TextView) list.findViewById(R.id.order_txt)).getText().toString());
    }

    @Test
    public void mineToEvaluateEntryOpensThoseOrdersAndClearsItsDot() throws Exception {
        signIn("13800000001");
        // The flag is set on the API's record before the home screen loads, so the Mine tab shows
        // the dot.
        user("13800000001").addProperty("tobeEvaluatedRed", true);
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_mine, MineFragment.class);
        View dot = main.findViewById(R.id.noevaluation_red_point);
        waitFor("the dot", () -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.mine_noevaluation).performClick();

        Intent intent = waitForStarted(MyOrderListActivity.class);
        // The entry passes the unassessed status as a serializable extra, which becomes the list's
        // starting filter.
        assertEquals(OrderStatus.UNASSESS, intent.getSerializableExtra("orderStatus"));
        waitFor("the dot to clear", () -> dot.getVisibility() == View.INVISIBLE);
        // The stored flag is cleared as well, not only the dot on screen.
        assertFalse(user("13800000001").get("tobeEvaluatedRed").getAsBoolean());
        // Opening the list with that same Intent shows the extra alone is enough to filter down to
        // order 2.
        waitForOrders(open(MyOrderListActivity.class, intent), 2);
    }

    @Test
    public void eachRowButtonOpensItsScreenForTheOrder() {
        MyOrderListActivity list = orders();
        // Starts made for a result are recorded on the activity's shadow, not on the application's
        // queue that started reads.
        ShadowActivity shadow = shadowOf(list);

        // Row 0 is unpaid order 1. Its pay, detail and goods buttons start PayActivity,
        // WifiOrderActivity and WifiListActivity in turn.
        row(list, 0).findViewById(R.id.item_order_paid).performClick();
        Intent pay = started();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("orderId", 0));
        row(list, 0).findViewById(R.id.item_order_detail).performClick();
        Intent detail = started();
        assertEquals(WifiOrderActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("orderId", 0));
        row(list, 0).findViewById(R.id.order_goods_info).performClick();
        assertEquals(WifiListActivity.class.getName(), started().getComponent().getClassName());
        // Contacting service opens a chat with a fixed peer and chat type 3.
        row(list, 1).findViewById(R.id.item_order_contact_service).performClick();
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lvgonggong", chat.getStringExtra("chat_to"));
        assertEquals(3, chat.getIntExtra("chatType", 0));
        row(list, 1).findViewById(R.id.item_order_evaluation).performClick();
        // Evaluation is started for a result, so it is read from the activity shadow and not
        // through started.
        Intent rate = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(2, rate.getIntExtra("orderId", 0));
        assertEquals("日本4G随身WiFi（每日1GB）", rate.getStringExtra("name"));
        // Row 2 is the paid order 3, which offers a refund.
        row(list, 2).findViewById(R.id.item_order_refund).performClick();
        Intent refund = started();
        assertEquals(ApplyRefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(3, refund.getIntExtra("orderId", 0));
    }

    @Test
    public void cancellingAnUnpaidOrderAndDeletingAPaidOneRemoveThem() {
        MyOrderListActivity list = orders();

        row(list, 0).findViewById(R.id.item_order_undo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForOrders(list, 2, 3, 4);
        // After the cancel, row 1 holds order 3, so deleting it leaves 2 and 4.
        row(list, 1).findViewById(R.id.item_order_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForOrders(list, 2, 4);

        // A manual refresh reloads from the API. Seeing the same ids again shows the removals were
        // stored, not only dropped from the adapter.
        list.onRefresh();
        ShadowLooper.idleMainLooper();
        waitForOrders(list, 2, 4);
    }

    @Test
    public void cancellingAnOrderThatChangedMeanwhileShowsTheOrderError() {
        // Two screens load the same four orders. The second one cancels order 1 first, so the
        // first screen still shows order 1 as it was before.
        MyOrderListActivity stale = orders();
        MyOrderListActivity other = open(MyOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class));
        waitForOrders(other, 1, 2, 3, 4);
        row(other, 0).findViewById(R.id.item_order_undo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForOrders(other, 2, 3, 4);

        row(stale, 0).findViewById(R.id.item_order_undo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The API refuses to cancel an order whose state has changed, and the screen shows the
        // order-info error toast.
        waitFor("the error", () -> "订单信息有误，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The stale screen keeps its rows: no order is removed after the refusal.
        assertEquals(Arrays.asList(1, 2, 3, 4), shown(stale));
    }

    /** The stand-in's record of a user. */
    private JsonObject user(String account) throws Exception {
        // records is private on ApiStandIn, so it is reached by reflection and invoked on the
        // harness's api object.
        Method records = ApiStandIn.class.getDeclaredMethod("records", String.class);
        records.setAccessible(true);
        for (Object user : (JsonArray) records.invoke(api, "users")) {
            if (account.equals(((JsonObject) user).get("account").getAsString())) {
                return (JsonObject) user;
            }
        }
        // An unknown account fails the test instead of returning null.
        throw new AssertionError("no user " + account);
    }
}
