/*
 * Runs a first-start walkthrough as a JUnit test that can also be launched from main. launch()
 * begins at the launcher, each later screen is opened from the intent the app itself started, and
 * show() dumps that screen's decor view tree and a PNG. The order matters because waitForStarted
 * pops the next started intents until it finds the named screen. The guide pager is moved to its
 * last page, whose start button leads to MainActivity. The screen is fixed at 360x640 dp xhdpi
 * with native graphics so the pictures render.
 */
package com.bralator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.activity.GuideActivity;
import com.bralator.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the API stand-in and the app's launcher as a phone would on
 * first start, follows the app to the screens it reaches (the guide pager, then after its last page
 * the Home tab), prints each screen's view tree with its texts and writes a PNG of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {

    /**
     * The exit code is 0 only when every test in the class passed; each failure's stack trace is
     * printed first so the command shows why.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        launch();

        // Unlike startAtHome, nothing sets the first-login flag to false here, so the launcher
        // leads to the guide rather than to MainActivity.
        GuideActivity guide = open(GuideActivity.class, waitForStarted(GuideActivity.class));
        show(guide, "target/start-1-guide.png");

        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last page (count - 1); the start button is only reachable there,
        // so the wait checks that it is both present and shown.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor("the last guide page", () -> guide.findViewById(R.id.guide_start) != null
                && guide.findViewById(R.id.guide_start).isShown());
        guide.findViewById(R.id.guide_start).performClick();

        MainActivity main = open(MainActivity.class, waitForStarted(MainActivity.class));
        // The Home tab's content fills in after the activity is set up, so the wait polls until
        // its button grid appears.
        waitFor("the Home tab", () -> main.findViewById(R.id.home_gv_btns) != null);
        show(main, "target/start-2-home.png");
    }

    private static void show(Activity screen, String png) throws IOException {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(root, "");
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Android ids carry their package in the top byte, so only app (0x7f) or framework (0x01)
        // ids get a name lookup; generated ids and NO_ID (-1, top byte 0xff) are skipped.
        if ((view.getId() >>> 24) == 0x7f || (view.getId() >>> 24) == 0x01) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        // Empty texts are left off the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting indents two more spaces.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
