/*
 * Web page screen whose top bar carries a share control; tapping it shares the page using the
 * title and address stored in the activity's bundle.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.view.View;

import com.bralator.app.TopBar;
import com.bralator.utils.UMPlatformUtil;

public class WebShareActivity extends WebActivity implements
        View.OnClickListener {

    @Override
    protected TopBar getTopBar(String title) {
        return new TopBar(this).showShare(title, this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = getBundle();
        // The page title is passed as both the first and second share argument.
        new UMPlatformUtil(this).share(bundle.getString("web_title"), bundle.getString("web_title"), null,
                bundle.getString("web_url"));
    }
}
