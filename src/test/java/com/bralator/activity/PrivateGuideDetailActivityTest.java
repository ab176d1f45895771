/*
 * Opens a guide's profile by privateGuideId, waits for the nickname to fill in, and checks the
 * profile fields and both cost lists. It then tests the terms link and the order dialog. The
 * dialog's positive button starts an order. Its neutral button starts a chat, but only once signed
 * in; before that it goes to login.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.widget.LinearListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class PrivateGuideDetailActivityTest extends AppHarness {

    /** The guide's page as PrivateGuideActivity opens it: goPrivateGuideDetail with the int privateGuideId. */
    private PrivateGuideDetailActivity profile(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateGuideDetailActivity.class)
                .putExtra("privateGuideId", id);
        PrivateGuideDetailActivity detail = open(PrivateGuideDetailActivity.class, intent);
        // A non-empty nickname marks the profile as loaded, since that text is empty until then.
        waitFor("the guide", () -> text(detail, R.id.tv_nickname).length() > 0);
        return detail;
    }

    private static String text(PrivateGuideDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The text of row i of a cost list. */
    private static String row(LinearListView list, int i) {
        // LinearListView keeps its rows as child views, so row i is child i.
        return ((TextView) list.getChildAt(i).findViewById(R.id.item_tv_right)).getText().toString();
    }

    /** Taps "order" and then one button of the dialog it asks with. */
    private static void order(PrivateGuideDetailActivity detail, int button) {
        detail.findViewById(R.id.layout_order).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The button is looked up on the latest dialog, so each call taps the dialog just opened.
        dialog.getButton(button).performClick();
        // Runs the work queued on the main looper, so an activity started from the click is
        // recorded before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheProfileWithItsCostsAndOrdersOrChats() {
        PrivateGuideDetailActivity detail = profile(1);
        assertEquals("东京阿健", text(detail, R.id.tv_nickname));
        assertEquals("90后", text(detail, R.id.tv_age_group));
        assertEquals("金牛座", text(detail, R.id.tv_constellation));
        assertEquals("好评率 95%", text(detail, R.id.tv_review));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_car).getVisibility());
        assertEquals("600.00元/天", text(detail, R.id.tv_car_price));
        assertEquals("可载6人", text(detail, R.id.tv_max_seat));
        assertEquals("工程师", text(detail, R.id.tv_local_job));
        // Each language is followed by a space, trailing one included.
        assertEquals("中文 日语 英语 ", text(detail, R.id.tv_language));
        assertEquals("最多6人", text(detail, R.id.tv_max_server_num));
        LinearListView costs = detail.findViewById(R.id.llv_other_cost);
        assertEquals(2, costs.getChildCount());
        // The second row of the other costs shows this text on the right and "2" on the left.
        assertEquals("超时每小时100元", row(costs, 1));
        assertEquals("2", ((TextView) costs.getChildAt(1).findViewById(R.id.item_tv_left)).getText().toString());
        LinearListView services = detail.findViewById(R.id.llv_contain_server);
        assertEquals(3, services.getChildCount());
        assertEquals("全程中文讲解", row(services, 0));

        detail.findViewById(R.id.tv_order_and_return).performClick();
        assertEquals("http://www.travel-app.example/guide/terms.html",
                waitForStarted(WebActivity.class).getStringExtra("web_url"));

        order(detail, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, waitForStarted(GuideOrderActivity.class).getIntExtra("privateGuideId", 0));

        // Without a signed-in user, the neutral button leads to login instead of chat.
        order(detail, DialogInterface.BUTTON_NEUTRAL);
        waitForStarted(LoginActivity.class);
        signIn("13800000001");
        // After signing in, the same button opens a chat of type 4 with the customerService peer.
        order(detail, DialogInterface.BUTTON_NEUTRAL);
        Intent chat = waitForStarted(ChatActivity.class);
        assertEquals(4, chat.getIntExtra("chatType", 0));
        assertEquals("customerService", chat.getStringExtra("chat_to"));
    }
}
