package com.bralator.activity;

import android.view.View;

import com.bralator.app.TopBar;

public class WebShareActivity extends WebActivity implements
        View.OnClickListener {

    @Override
    protected TopBar getTopBar(String title) {
        return new TopBar(this).showShare(title, this);
    }

    @Override
    public void onClick(View v) {
    }
}
