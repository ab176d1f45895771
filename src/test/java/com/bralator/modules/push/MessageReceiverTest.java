/*
 * Checks that the app has exactly one receiver for the push message action. When that receiver is
 * told a notification was shown, it must write the message into the notification table of lvgg.db
 * and show a toast counting one new message. The test opens the database itself, read-only, and
 * checks each stored column.
 */
package com.bralator.modules.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralator.AppHarness;
import com.tencent.android.tpush.XGPushShowedResult;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessageReceiverTest extends AppHarness {

    @Test
    public void aShownPushMessageIsStoredAsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lists the receivers the application knows for this action; exactly one must match, and
        // that one is cast below.
        List<BroadcastReceiver> receivers = shadowOf(app)
                .getReceiversForIntent(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE"));
        assertEquals(1, receivers.size());
        MessageReceiver receiver = (MessageReceiver) receivers.get(0);

        // These five values reappear below as msg_id, title, content, notification_action_type and
        // activity, in the same order.
        receiver.onNotifactionShowedResult(app,
                new XGPushShowedResult(9001L, "出行提醒", "您的WiFi明天可以取机了", 1, "com.bralator.activity.MyOrderListActivity"));

        // Nothing in the app reads these rows back; the test reads the table as stored.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lvgg.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT msg_id, title, content, notification_action_type, activity, update_time"
                     + " FROM notification", null)) {
            // A single row shows the message was stored once; the table must hold no rows before
            // the test.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(9001L, row.getLong(0));
            assertEquals("出行提醒", row.getString(1));
            assertEquals("您的WiFi明天可以取机了", row.getString(2));
            assertEquals(1, row.getInt(3));
            assertEquals("com.bralator.activity.MyOrderListActivity", row.getString(4));
            // update_time is filled by the receiver, so only its presence is checked, not its
            // value.
            assertNotNull(row.getString(5));
        }
        // The toast must report a count of 1, matching the one message stored above.
        assertEquals("您收到1条新消息", ShadowToast.getTextOfLatestToast());
    }
}
