package com.bralator.activity;

import android.os.Bundle;

import com.bralator.R;

/**
 * Map screen. Only ActivityUtil.goMap names it and nothing starts it, so it only shows its layout.
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
	}
}
