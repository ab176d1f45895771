/*
 * Checks that a refund applied for from My Orders moves the order into the refunding state.
 * refundFromMyOrders signs in, opens the order list, waits for its four rows, clicks the refund
 * button of the third row and opens the screen that was started. The test then picks a reason from
 * the dialog, submits, refreshes the list and reads the new status. The list field is shared by
 * the helper and row, so refundFromMyOrders must run before row is used.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.MyOrderInfo;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ApplyRefundActivityTest extends AppHarness {

    /**
     * Set by refundFromMyOrders; row reads it, so it stays null until that helper has run.
     */
    private MyOrderListActivity list;

    /** My orders' refund button on the paid WiFi order 3 (third row). */
    private ApplyRefundActivity refundFromMyOrders() {
        signIn("13800000001");
        list = open(MyOrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class));
        AutoReFreshListView rows = list.findViewById(R.id.order_list);
        waitFor("the orders", () -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 4);
        row(2).findViewById(R.id.item_order_refund).performClick();
        // The refund button starts its screen through the application; that started intent is
        // taken and opened here.
        Intent refund = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(ApplyRefundActivity.class, refund);
    }

    private View row(int index) {
        AutoReFreshListView rows = list.findViewById(R.id.order_list);
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
    }

    @Test
    public void aRefundWithAReasonPutsTheOrderIntoRefunding() {
        ApplyRefundActivity refund = refundFromMyOrders();
        TextView reason = refund.findViewById(R.id.tv_reason);
        assertEquals("行程有变，不需要了", reason.getText().toString());
        reason.performClick();
        // Clicks item index 2 of the reason dialog, its third choice, which replaces the default
        // reason.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("服务与描述不符", reason.getText().toString());
        ((EditText) refund.findViewById(R.id.et_brief)).setText("信号时有时无");

        refund.findViewById(R.id.btn_submit).performClick();

        waitFor("the refund", refund::isFinishing);
        // A successful submit finishes the screen with result code 1.
        assertEquals(1, shadowOf(refund).getResultCode());
        // Reloads the order list so that its rows carry the status after the refund.
        list.onRefresh();
        waitFor("the new status", () -> "退款中".equals(((TextView) row(2).findViewById(R.id.order_status)).getText().toString()));
        // Once refunding, the row no longer offers the refund button.
        assertEquals(View.GONE, row(2).findViewById(R.id.item_order_refund).getVisibility());
        AutoReFreshListView rows = list.findViewById(R.id.order_list);
        // The underlying item's status code is 4, alongside the shown status text.
        assertEquals(4, ((MyOrderInfo) rows.getItemAtPosition(rows.getHeaderViewsCount() + 2)).getStatus());
    }
}
