package com.bralator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralator.modules.async.HandlerManager;
import com.bralator.standin.ApiStandIn;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.AreaUtil;
import com.easemob.chat.EMChatManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that run the app: the API stand-in runs in-process on a free port and the app's
 * fixed server addresses point at it. The app keeps some state in statics, which outlive one test
 * in Robolectric's sandbox, so they start empty each time, as in a new process.
 */
@RunWith(LvggTestRunner.class)
public abstract class AppHarness {

    protected ApiStandIn api;

    @Before
    public void startStandIn() throws Exception {
        api = ApiStandIn.start(0);
        System.setProperty(ApiStandIn.SERVER_PROPERTY, api.address());
        setStatic(ActivityUtil.class, "gotoHandler", null);
        ((List<?>) getStatic(AreaUtil.class, "areaList")).clear();
        new HandlerManager().clear();
        EMChatManager.getInstance().resetForTest();
    }

    @After
    public void stopStandIn() {
        api.stop();
        System.clearProperty(ApiStandIn.SERVER_PROPERTY);
    }

    /** Runs the main looper, letting time pass, until the condition holds (requests run on a pool). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for the app to start an activity, and returns that intent. */
    protected Intent waitForStarted(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Starts the app from its launcher, as a phone does. */
    protected void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bralator");
        open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /** Starts the screen with the intent the app used, as Android would. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
