/*
 * Opens the guide detail for one topic and checks its pager. It expects three pages on the topic's
 * red background and a row of three dots whose lit drawable follows the current page. The back
 * button must finish the screen.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DGuideDetailActivityTest extends AppHarness {

    /** The drawable shown by dot i. */
    private static int dot(LinearLayout dots, int i) {
        // Each dot is the first child ImageView inside a LinearLayout child of the dot row.
        ImageView dot = (ImageView) ((LinearLayout) dots.getChildAt(i)).getChildAt(0);
        // The shadow reports which drawable resource the image was created from, compared below
        // with the lit and plain circle ids.
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsThePagesOfTheTopicWithADotForEach() {
        // As DonkeyGuideActivity opens it: goDGuideDetail with the int detailIndex (1: rescue).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DGuideDetailActivity.class).putExtra("detailIndex", 1);
        DGuideDetailActivity screen = open(DGuideDetailActivity.class, intent);

        ViewPager pages = screen.findViewById(R.id.dguide_detail_viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.dguide_detail_red),
                ((ColorDrawable) pages.getBackground()).getColor());
        LinearLayout dots = screen.findViewById(R.id.dguide_detail_layout);
        assertEquals(3, dots.getChildCount());
        // Page 0 starts with its dot lit while the other dots are plain.
        assertEquals(R.drawable.home_circle_light, dot(dots, 0));
        assertEquals(R.drawable.home_circle, dot(dots, 2));

        // Moving to page 2 moves the light: dot 2 becomes lit and dot 0 turns plain again.
        pages.setCurrentItem(2);
        assertEquals(R.drawable.home_circle_light, dot(dots, 2));
        assertEquals(R.drawable.home_circle, dot(dots, 0));

        screen.findViewById(R.id.title_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
