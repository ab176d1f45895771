/*
 * Reaches the reorder screen as a user would: plan 1 opens, then its first day, then the sort
 * button starts the ordering screen. A drag moves the night place above the morning place. The
 * test checks both the list order and the map URL the image loader was asked to load. It then
 * hands the screen's result back to the day screen and checks that the day shows the same order.
 * The loader is paused during the test and resumed after it.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.widget.DragExpandableLV;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A tall screen, so that rows as far down as position 6 have child views when drag() looks them up
 * with getChildAt.
 */
@Config(qualifiers = "h800dp")
public class ScheduleOrderActivityTest extends AppHarness {

    @After
    public void resumeImages() {
        // The image loader is a single shared instance, so the pause set by the test is undone
        // here and does not carry into later tests.
        ImageLoader.getInstance().resume();
    }

    private static String name(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so the
        // text follows the adapter's current data even for rows off screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_tv_name)).getText().toString();
    }

    /** A long press on the row at one list position, dragged onto the row at another. */
    private static void drag(DragExpandableLV list, int from, int to) {
        // Child indices count from the first visible row, so list positions are shifted by
        // getFirstVisiblePosition before the lookup.
        View lifted = list.getChildAt(from - list.getFirstVisiblePosition());
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        float x = list.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, lifted.getTop() + lifted.getHeight() / 2f, 0));
        // Idling the main looper past the long-press timeout lets the list's long-press handling
        // run before any move arrives. The extra 100 ms keeps the idle past the threshold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        float y = target.getTop() + target.getHeight() / 2f;
        // The move and the up share the down time, so the list treats all three as one gesture,
        // and both land at the centre of the target row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aPlaceDraggedIntoAnotherPartOfTheDayMovesThereAndTheMapIsNumberedAnew() {
        // Held, so that the map image stays loading and the loader keeps the address it was given.
        ImageLoader.getInstance().pause();
        Intent planIntent = new Intent(RuntimeEnvironment.getApplication(), PlanCreateActivity.class)
                .putExtra("targetId", 1).putExtra("cityName", "东京").putExtra("planId", 1);
        PlanCreateActivity create = open(PlanCreateActivity.class, planIntent);
        ListView days = create.findViewById(R.id.schedule_create_lv);
        // One header row plus three days.
        waitFor("the days", () -> days.getCount() == 1 + 3);
        // Position 1 is day one, just below the header.
        days.performItemClick(null, 1, days.getItemIdAtPosition(1));
        ScheduleSetActivity day = open(ScheduleSetActivity.class, waitForStarted(ScheduleSetActivity.class));
        day.findViewById(R.id.title_sort).performClick();
        Intent orderIntent = waitForStarted(ScheduleOrderActivity.class);
        ScheduleOrderActivity order = open(ScheduleOrderActivity.class, orderIntent);
        DragExpandableLV list = order.findViewById(R.id.schedule_order_lv);

        // header 0, morning 1, 浅草寺 2, afternoon 3, 东京晴空塔 4, night 5, 一兰拉面 涩谷店 6
        drag(list, 6, 1);

        // The drop on the morning header at position 1 puts the night place at position 2, the
        // first slot of the morning, which pushes 浅草寺 down to 3.
        assertEquals("一兰拉面 涩谷店", name(list, 2));
        assertEquals("浅草寺", name(list, 3));
        String map = ImageLoader.getInstance().getLoadingUriForView((ImageView) list.getAdapter().getView(0, null, list));
        // Counts markers by splitting on markers=. Three markers give four pieces, so the count of
        // 3 means one marker per place.
        assertEquals(map, 3, map.split("markers=").length - 1);
        // Labels follow the new order. The same coordinates carry label 3 on the unsorted day
        // screen and label 1 here after the drag.
        assertEquals(true, map.contains("markers=color:red|label:1|35.6612,139.701&"));

        order.findViewById(R.id.title_finish).performClick();
        // Robolectric does not pass results between activities by itself, so the order screen's
        // result code and intent go to the day screen by hand, with the intent that started the
        // order screen.
        shadowOf(day).receiveResult(orderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        ListView parts = day.findViewById(R.id.schedule_set_lv);
        assertEquals("一兰拉面 涩谷店", name(parts, 2));
        assertEquals("浅草寺", name(parts, 3));
    }
}
