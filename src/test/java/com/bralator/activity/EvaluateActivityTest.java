/*
 * Tests rating an order from my orders. The screen is opened with the intent MyOrderListActivity
 * started for a result, and the records are read back through reflection on ApiStandIn's private
 * records method. The first test sets a bad rating, text and one photo, then checks the result
 * code, a single upload, the order's status and assess entry, and a new comment. The second opens
 * the same order twice and submits the copy first, so the original's later submit fails and the
 * first rating stays.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.standin.ApiStandIn;
import com.bralator.view.AutoReFreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class EvaluateActivityTest extends AppHarness {

    /** My orders' rate button on the order to rate (order 2, second row): for a result. */
    private EvaluateActivity rateFromMyOrders() {
        signIn("13800000001");
        MyOrderListActivity list = open(MyOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class));
        AutoReFreshListView rows = list.findViewById(R.id.order_list);
        // Four order rows once loaded; the one to rate is the second.
        waitFor("the orders", () -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 4);
        // Builds that row's view through the adapter and clicks its rate button, which starts
        // EvaluateActivity for a result.
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.item_order_evaluation).performClick();
        // Opening the intent the list started for a result keeps its extras for the rating screen.
        return open(EvaluateActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    /**
     * Taps a photo slot, picks from the gallery through the crop and writes the cropped picture
     * (after the slot has tried to show it, as in JointPublishActivityTest).
     */
    private static void addPhoto(EvaluateActivity rate, int slot) throws Exception {
        LinearLayout slots = rate.findViewById(R.id.layout_images);
        // Tapping a slot shows a popup; choosing the album there starts a gallery pick for a
        // result.
        slots.getChildAt(slot).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choice_from_alums).performClick();
        ShadowActivity shadow = shadowOf(rate);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The gallery answer carries a content URI ending in the slot number, and after it the
        // screen starts a crop for a result.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + slot)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped file is written only after the crop result, at the EXTRA_OUTPUT path the
        // crop intent named, so a file exists there when submit uploads it.
        Files.write(new File(output.getPath()).toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1});
    }

    private JsonArray records(String name) throws Exception {
        // records is private on ApiStandIn, so it is reached through reflection; its return value
        // is cast to the named collection's JsonArray.
        Method records = ApiStandIn.class.getDeclaredMethod("records", String.class);
        records.setAccessible(true);
        return (JsonArray) records.invoke(api, name);
    }

    private JsonObject order(int id) throws Exception {
        // Linear search by id; returns null when no order has it.
        for (JsonElement order : records("orders")) {
            if (order.getAsJsonObject().get("id").getAsInt() == id) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aReviewWithTextAndOnePhotoUploadsOnlyThatPhotoAndRatesTheOrder() throws Exception {
        EvaluateActivity rate = rateFromMyOrders();
        assertEquals("日本4G随身WiFi（每日1GB）", ((TextView) rate.findViewById(R.id.tv_name)).getText().toString());
        rate.findViewById(R.id.rb_evaluate_bad).performClick();
        ((EditText) rate.findViewById(R.id.et_content)).setText("机器有点烫");
        // Five characters were typed and 495 remain, so the limit is 500.
        assertEquals("495", ((TextView) rate.findViewById(R.id.tv_left_words_num)).getText().toString());
        addPhoto(rate, 0);

        rate.findViewById(R.id.tv_submit).performClick();

        waitFor("the review", rate::isFinishing);
        assertEquals("评价成功，感谢您的评价", ShadowToast.getTextOfLatestToast());
        // Result code 1 is what the order list receives back.
        assertEquals(1, shadowOf(rate).getResultCode());
        // Only slot 0 got a photo, so there is exactly one upload.
        assertEquals(1, api.uploads.size());
        JsonObject order = order(2);
        // The order now has status 3, and good_or_bad 2 matches the bad rating clicked above.
        assertEquals(3, order.get("status").getAsInt());
        JsonObject assess = order.getAsJsonObject("assess");
        assertEquals(2, assess.get("good_or_bad").getAsInt());
        assertEquals("机器有点烫", assess.get("content").getAsString());
        // The stored image name is a key in uploads, which ties the assess record to the uploaded
        // file.
        assertTrue(api.uploads.containsKey(assess.getAsJsonArray("imgs").get(0).getAsString()));
        // The newest comment is last; it carries the review text under context and the kind WiFi.
        JsonObject comment = records("comments").get(records("comments").size() - 1).getAsJsonObject();
        assertEquals("机器有点烫", comment.get("context").getAsString());
        assertEquals("WiFi", comment.get("kind").getAsString());
    }

    @Test
    public void aReviewOfAnOrderRatedMeanwhileShowsTheFailure() throws Exception {
        EvaluateActivity rate = rateFromMyOrders();
        // A second screen for the same order, opened from the same intent and submitted first with
        // nothing changed.
        EvaluateActivity again = open(EvaluateActivity.class, rate.getIntent());
        again.findViewById(R.id.tv_submit).performClick();
        waitFor("the first review", again::isFinishing);

        rate.findViewById(R.id.tv_submit).performClick();

        waitFor("the failure", () -> "评价失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rate.isFinishing());
        // The first submission's rating, 1, stays in place because the failed second one did not
        // overwrite it.
        assertEquals(1, order(2).getAsJsonObject("assess").get("good_or_bad").getAsInt());
    }
}
