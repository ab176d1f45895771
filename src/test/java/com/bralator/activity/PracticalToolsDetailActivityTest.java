/*
 * Opens a tool topic by its toolsType and waits for its two item rows. It checks the topic's title
 * and text, and checks that an item without a picture hides its image view. Tapping the picture of
 * the item that has one must open the picture viewer with that image's path.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PracticalToolsDetailActivityTest extends AppHarness {

    /**
     * Reads the text of the TextView with the given id inside the view.
     */
    private static String label(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopicWithItsItems() {
        // PracticalToolsActivity opens a topic with goToolsDetail{toolsType = its id}.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticalToolsDetailActivity.class)
                .putExtra("toolsType", 1);
        PracticalToolsDetailActivity topic = open(PracticalToolsDetailActivity.class, intent);
        ListView items = topic.findViewById(R.id.tools_detail_listview);
        // Header rows are subtracted, so this waits for exactly two item rows.
        waitFor("the items", () -> items.getCount() - items.getHeaderViewsCount() == 2);
        assertEquals("签证", label(topic.getWindow().getDecorView(), R.id.tools_detail_head_title));
        assertEquals("中国公民去日本旅游需要办理单次或多次旅游签证。", label(topic.getWindow().getDecorView(), R.id.tools_detail_head_content));

        int first = items.getHeaderViewsCount();
        // The second item row comes one position after the first row past the headers.
        View second = items.getAdapter().getView(first + 1, null, items);
        assertEquals("多次签证", label(second, R.id.tools_detail_item_title));
        // This item has no picture, so its image view is hidden and takes no space.
        assertEquals(View.GONE, second.findViewById(R.id.tools_detail_item_img).getVisibility());
        View withPicture = items.getAdapter().getView(first, null, items);
        // The first item has a picture; tapping it must start PicActivity.
        withPicture.findViewById(R.id.tools_detail_item_img).performClick();
        Intent pic = waitForStarted(PicActivity.class);
        assertEquals("tool_1_1.jpg", pic.getStringExtra("img_path"));
        // img_sign 1 is the same value the picture viewer test opens with.
        assertEquals(1, pic.getIntExtra("img_sign", 0));
    }
}
