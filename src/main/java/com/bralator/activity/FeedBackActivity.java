/*
 * Sends the text typed into the feedback field to the server while the user is logged in. The
 * submit click reads the field and posts it together with the stored token; when the request
 * succeeds the field is cleared and a confirmation is shown, and the progress dialog spans the
 * whole request.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

	WidgetHolder widgetHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feed_back);
		initView();
	}

	private void initView() {
		new TopBar(this).showText(getResources().getString(R.string.feed_back));

		// Must come after setContentView, because the holder's constructor looks up its views.
		widgetHolder = new WidgetHolder();
		widgetHolder.commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String advice = widgetHolder.adviceEdTxt.getText().toString();
				postData(advice);
			}
		});
	}

	private void postData(String advice) {
		Map<String, Object> params = new HashMap<String, Object>();

		String token = SharedPreferenceUtil.getToken();
		// Nothing is sent when checkNotLogin reports the token as not logged in.
		if (!checkNotLogin(token)) {
			params.put("token", token);
			params.put("content", advice);

			RestTask commitTask = new RestTask("http://203.0.113.18/api.php/Base/complain.json", widgetHolder.feedBackHandler);
			commitTask.post(params, null);
		}
	}

	private class WidgetHolder {
		FeedBackHandler feedBackHandler = new FeedBackHandler();
		EditText adviceEdTxt;
		TextView commit;

		public WidgetHolder() {
			// The handler is registered with the base activity's manager as soon as the holder is
			// created, before any request runs.
			handlerManager.addHandler("feedBackHandler", feedBackHandler);

			adviceEdTxt = (EditText) findViewById(R.id.feedback_advive);
			commit = (TextView) findViewById(R.id.feedback_commit);
		}
	}

	private class FeedBackHandler extends RestHandler {

		protected FeedBackHandler() {
			super(null, FeedBackActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			// Clearing the field after success means a second tap does not resend the same text.
			widgetHolder.adviceEdTxt.setText("");
			CommonUtil.shortMakeText(FeedBackActivity.this, R.string.feed_back_commited);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
	}
}
