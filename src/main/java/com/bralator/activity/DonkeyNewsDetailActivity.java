package com.bralator.activity;

import android.os.Bundle;

import com.bralator.R;

/**
 * Detail screen of one donkey news item. Only ActivityUtil.goDonkeyNewsDetail names it and nothing starts it (DonkeyNewsActivity opens items in WebActivity), so it only shows its layout.
 */
public class DonkeyNewsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donkey_detail);
	}
}
