package com.bralator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.Fragment;

import com.bralator.activity.MainActivity;
import com.bralator.modules.async.HandlerManager;
import com.bralator.standin.ApiStandIn;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.AreaUtil;
import com.bralator.utils.SharedPreferenceUtil;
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
        EMChatManager.getInstance().resetForTest();
        api = ApiStandIn.start(0);
        System.setProperty(ApiStandIn.SERVER_PROPERTY, api.address());
        setStatic(ActivityUtil.class, "gotoHandler", null);
        ((List<?>) getStatic(AreaUtil.class, "areaList")).clear();
        new HandlerManager().clear();
    }

    @After
    public void stopStandIn() {
        api.stop();
        System.clearProperty(ApiStandIn.SERVER_PROPERTY);
        System.clearProperty("lvgg.location");
    }

    /** Runs the main looper, letting time pass, until the condition holds (requests run on a pool). */
    public void waitFor(String what, BooleanSupplier condition) {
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

    /** Opens the member page that the app started and waits for it to show the member's nickname. */
    protected void waitForMember(String nickname) {
        Activity page = open(com.bralator.activity.MemberDetailActivity.class,
                waitForStarted(com.bralator.activity.MemberDetailActivity.class));
        waitFor(nickname + "'s page", () -> text(page.getWindow().getDecorView(), nickname) != null);
    }

    /** Starts the app from its launcher, as a phone does. */
    protected void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bralator");
        open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /** A stored account with a token the stand-in issued, as a login leaves it. */
    protected void signIn(String account) {
        SharedPreferenceUtil.setAccount(account);
        SharedPreferenceUtil.setToken(api.issueToken(account));
    }

    /** A later start (the guide already seen): the splash opens MainActivity on the Home tab. */
    protected MainActivity startAtHome() throws Exception {
        return startedAtHome().get();
    }

    /** The same start, with the controller that can re-create the screen. */
    protected ActivityController<MainActivity> startedAtHome() throws Exception {
        SharedPreferenceUtil.setFirstLogin(false);
        launch();
        return Robolectric.buildActivity(MainActivity.class, waitForStarted(MainActivity.class)).setup();
    }

    /** The first TextView under the view whose text is the given one, or null. */
    protected static android.widget.TextView text(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day some days from today, in the app's time zone, as the order screens show it. */
    protected static java.util.Calendar day(int fromToday) {
        java.util.Calendar day = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+08:00"));
        day.add(java.util.Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /** That day as the order screens write it. */
    protected static String shown(int fromToday) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        return format.format(day(fromToday).getTime());
    }

    /** Taps a date field of the screen and picks the day in the date dialog. */
    protected static void pickDate(Activity screen, int field, int fromToday) {
        screen.findViewById(field).performClick();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = day(fromToday);
        dialog.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Opens one of MainActivity's bottom tabs and returns its fragment. */
    protected <T extends Fragment> T tab(MainActivity main, int button, Class<T> fragment) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.cast(main.getSupportFragmentManager().findFragmentByTag("main"));
    }

    /** Starts the screen with the intent the app used, as Android would. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    protected static Object getStatic(Class<?> owner, String name) throws Exception {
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
