/*
 * Shows a web page in a WebView, taking the page URL and top bar title from the launching Bundle.
 * JavaScript is turned on, and the custom client loads each followed link inside the same view.
 */
package com.bralator.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.log.RuntimeLogger;

public class WebActivity extends BaseActivity {
	private RuntimeLogger logger = RuntimeLogger.getLog(WebActivity.class);
	private TopBar topBar;
	private WebHolder webHolder;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();
	}
	
	private void initView() {
		Bundle bundle = getBundle();
		logger.d("initView.topBar");
		String title = bundle.getString("web_title");
		String url = bundle.getString("web_url");
		logger.d("bundle.title:" + title);
		logger.d("bundle.url:" + url);
		topBar = getTopBar(title);
		webHolder = new WebHolder();
		webHolder.webView.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webHolder.webView.loadUrl(url);
	}
	
	/**
	 * Protected so a subclass can supply another top bar, while onCreate stays final.
	 */
	protected TopBar getTopBar(String title) {
		return new TopBar(this).showText(title);
	}

	private final class WebHolder {
		WebView webView;

		@SuppressLint("SetJavaScriptEnabled")
		public WebHolder() {
			webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
		}
	}
}
