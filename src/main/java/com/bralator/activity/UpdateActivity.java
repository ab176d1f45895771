package com.bralator.activity;

import android.os.Bundle;

import com.bralator.R;

/**
 * Update progress screen. Only ActivityUtil.goProress names it and nothing starts it (the version update runs in HomeFragment with DownloadTask's own progress dialog), so it only shows its layout.
 */
public class UpdateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
	}
}
