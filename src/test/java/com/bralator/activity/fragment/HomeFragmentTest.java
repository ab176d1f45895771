/*
 * Robolectric tests for the home tab: the stored area's categories, banner, activity and news
 * ticker; switching area from the title bar popup; pull-to-refresh; and the update offer with its
 * download. Area choice is held through SharedPreferenceUtil, and several tests set country 2 and
 * city 21 before startup to get that area's data. The update tests rely on that area's startup
 * showing an update dialog.
 */
package com.bralator.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.MainActivity;
import com.bralator.dto.Category;
import com.bralator.pulldown.PullDownScrollView;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.AutoFlipper;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

public class HomeFragmentTest extends AppHarness {

    /**
     * Returns the category name at a grid position, read from the adapter so it works even for
     * rows not on screen.
     */
    private static String category(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.home_gv_btns);
        return ((Category) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void showsTheHomeDataOfTheArea() throws Exception {
        MainActivity main = startAtHome();

        GridView grid = main.findViewById(R.id.home_gv_btns);
        // The area at startup has eight categories, and the third is food.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("美食", category(main, 2));
        assertEquals(4, ((AutoFlipper) main.findViewById(R.id.auto_flipper)).getData().size());
        assertEquals("日本城市徒步", ((TextView) main.findViewById(R.id.home_tv_activity_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.home_tv_seat)).getText().toString().contains("12"));

        // The ticker switches between news items, so the test waits until the current view shows
        // the expected headline.
        ViewSwitcher news = main.findViewById(R.id.home_scroll_Layout);
        waitFor("the news ticker", () -> {
            TextView title = news.getCurrentView().findViewById(R.id.item_tv_news_title);
            return "东京：樱花季开始了".equals(title.getText().toString());
        });
    }

    @Test
    public void switchingTheAreaInTheTitleBarReloads() throws Exception {
        MainActivity main = startAtHome();

        main.findViewById(R.id.title_country).performClick();
        // The area popup is found as Robolectric's latest popup window.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioGroup countries = popup.getContentView().findViewById(R.id.country_list);
        // The popup uses the numeric ids 2 and 21 as view ids for the country radio button and the
        // city entry; 21 is the one that leads to the 首尔 label asserted below.
        countries.findViewById(2).performClick();
        View seoul = popup.getContentView().findViewById(21);
        seoul.performClick();

        // Choosing a city reloads the grid, and the fifth category changes to that country's own.
        waitFor("the other country's categories", () -> "整形".equals(category(main, 4)));
        assertEquals("首尔", ((TextView) main.findViewById(R.id.country_txt)).getText().toString());
    }

    @Test
    public void pullDownRefreshesFromTheServer() throws Exception {
        MainActivity main = startAtHome();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("main");
        // Storing country 2 before the refresh makes the reloaded grid show that country's
        // categories, so the refresh reads the stored id.
        SharedPreferenceUtil.setCountryId(2);

        // onRefresh is called directly on the fragment, with the pull-down view, instead of
        // performing a drag gesture.
        home.onRefresh((PullDownScrollView) main.findViewById(R.id.home_refresh));

        waitFor("the refreshed categories", () -> "整形".equals(category(main, 4)));
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // With this country and city stored before startup, the home screen offers version 1.1.
        SharedPreferenceUtil.setCountryId(2);
        SharedPreferenceUtil.setCityId(21);

        startAtHome();

        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array holds the started intent because the lambda can only write to an
        // effectively final variable.
        Intent[] install = new Intent[1];
        waitFor("the installer", () -> (install[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer is pointed at the downloaded file, whose 65,536 bytes (64 × 1024) must all
        // be on disk.
        assertEquals(64 * 1024, new File(install[0].getData().getPath()).length());
    }

    @Test
    public void aDownloadThatFailsOpensNoInstaller() throws Exception {
        SharedPreferenceUtil.setCountryId(2);
        SharedPreferenceUtil.setCityId(21);
        startAtHome();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Stopping the harness's api server after the offer shows makes the download that follows
        // fail.
        api.stop();

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closing marks the end of the failed download. Only after that is it
        // certain no installer was started.
        waitFor("the download to end", () -> !loading.isShowing());

        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Because this class declares its own shadowOf for AlertDialog, other calls spell out
     * Shadows.shadowOf in full to reach the other overloads.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
