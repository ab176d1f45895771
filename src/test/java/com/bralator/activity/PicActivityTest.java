package com.bralator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PicActivityTest extends AppHarness {

    /** A touch event with one pointer per pair of coordinates {x0, y0, x1, y1, ...}. */
    static MotionEvent touch(int action, float... xy) {
        // Each pointer takes two entries, so an odd trailing coordinate is dropped: {100, 200,
        // 300, 200} gives two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so a pointer action shifted to index 1 names the
            // second finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The remaining obtain arguments are downTime and eventTime 0, metaState and buttonState
        // 0, x and y precision 1, and deviceId, edgeFlags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Drags one finger by (30, 40). */
    static void pan(View picture) {
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The finger moves from (100, 200) to (130, 240), a step of 30 across and 40 down, which
        // the test expects to be added to the translation.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 240));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 240));
    }

    /**
     * getValues fills the 3x3 matrix row by row into nine floats, so the result can be indexed
     * with Matrix.MSCALE_X, MTRANS_X and the other constants.
     */
    static float[] values(ImageView picture) {
        float[] values = new float[9];
        picture.getImageMatrix().getValues(values);
        return values;
    }

    /** Spreads two fingers from 200 to 300 apart: the picture grows 1.5 times. */
    static void pinch(View picture) {
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The pointer index is shifted into the action's index bits, so this event reports the
        // second finger landing at x 300, 200 from the first.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
        // The fingers move to x 50 and x 350, which is 300 apart; 300 / 200 gives the 1.5 scale
        // factor the test expects.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 350, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 350, 200));
        // The last event carries one pointer, since only the first finger is still down.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 200));
    }

    /** Waits for the picture from the server: shown, it is centred and scaled to the screen. */
    static float[] loaded(ImageView picture, AppHarness test) {
        // Polls until the matrix is no longer the identity; if the screen never sets a
        // non-identity matrix, this times out.
        test.waitFor("the picture", () -> !picture.getImageMatrix().isIdentity());
        return values(picture);
    }

    @Test
    public void showsThePictureFromTheServerThatPansAndZooms() {
        // The note, tool, guide and profile screens open it with goPic{img_path, img_sign 1}.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicActivity.class)
                .putExtra("img_path", "note_1_2.jpg").putExtra("img_sign", 1);
        PicActivity pic = open(PicActivity.class, intent);
        // "1/1" is the title for the first of one picture.
        assertEquals("1/1", ((TextView) pic.findViewById(R.id.title_txt)).getText().toString());
        ImageView picture = pic.findViewById(R.id.single_pic_layout_iv);
        float[] shown = loaded(picture, this);

        pan(picture);
        float[] moved = values(picture);
        // The pan should move the picture by exactly (30, 40) from where it was fitted, within
        // 0.01.
        assertEquals(shown[Matrix.MTRANS_X] + 30f, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(shown[Matrix.MTRANS_Y] + 40f, moved[Matrix.MTRANS_Y], 0.01f);

        pinch(picture);
        // The pan leaves the scale alone, so after the pinch the scale should be the fitted scale
        // times 1.5.
        assertEquals(shown[Matrix.MSCALE_X] * 1.5f, values(picture)[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void aPictureThatCannotLoadIsToldOf() {
        // The server is stopped before the screen opens, so its picture request cannot succeed.
        api.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicActivity.class)
                .putExtra("img_path", "note_1_2.jpg").putExtra("img_sign", 1);
        open(PicActivity.class, intent);

        // Passes only when the latest toast carries exactly this message.
        waitFor("the failure", () -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
