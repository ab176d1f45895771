/*
 * Robolectric tests of the full-screen picture pager: the title shows the position over the total,
 * paging updates it, the shown picture pans and zooms, and a picture that fails to load is
 * reported in a toast. Gestures and matrix reads reuse PicActivityTest's helpers on the ImageView
 * of one page, comparing its image matrix before and after.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ImagePagerActivityTest extends AppHarness {

    /** The place, group-trip, mini-guide and WiFi screens open it with goImages{img_path, img_sign 1, img_index}. */
    private ImagePagerActivity openAt(int index) {
        // Three paths make the title total 3, and img_index picks the first page shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putStringArrayListExtra("img_path", new ArrayList<>(Arrays.asList("enjoy_301_1.jpg", "enjoy_301_2.jpg", "enjoy_302_1.jpg")))
                .putExtra("img_sign", 1).putExtra("img_index", index);
        return open(ImagePagerActivity.class, intent);
    }

    private static String title(ImagePagerActivity pager) {
        return ((TextView) pager.findViewById(R.id.title_txt)).getText().toString();
    }

    /** The picture of one page (FragmentPagerAdapter tags its fragments by pager id and position). */
    private static ImageView page(ImagePagerActivity pager, int position) {
        // The fragment is null until the pager has created that position, so callers wait for the
        // tag before calling this.
        Fragment fragment = pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.photo_pager + ":" + position);
        return fragment.getView().findViewById(R.id.pic_layout_iv);
    }

    @Test
    public void pagesThroughThePicturesThatPanAndZoom() {
        ImagePagerActivity pager = openAt(1);
        // The title is 1-based: index 1 shows as "2/3".
        assertEquals("2/3", title(pager));
        HackyViewPager pages = pager.findViewById(R.id.photo_pager);
        pages.setCurrentItem(2);
        assertEquals("3/3", title(pager));
        waitFor("the page", () -> pager.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.photo_pager + ":2") != null);

        ImageView picture = page(pager, 2);
        // The asserts expect the pan to move the picture by 30 and 40 pixels and the pinch to
        // scale it by 1.5.
        float[] shown = PicActivityTest.loaded(picture, this);
        PicActivityTest.pan(picture);
        float[] moved = PicActivityTest.values(picture);
        assertEquals(shown[Matrix.MTRANS_X] + 30f, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(shown[Matrix.MTRANS_Y] + 40f, moved[Matrix.MTRANS_Y], 0.01f);
        PicActivityTest.pinch(picture);
        assertEquals(shown[Matrix.MSCALE_X] * 1.5f, PicActivityTest.values(picture)[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void aPictureThatCannotLoadIsToldOf() {
        // With the API stopped, every picture request fails.
        api.stop();
        openAt(0);

        waitFor("the failure", () -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
