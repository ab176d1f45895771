/*
 * Shows one tool's detail: a header with title, text, icon and a banner image, then a list of info
 * rows. The tool id comes from the bundle as toolsType and is sent to the server, and ToolsHandler
 * fills the header and list from the ToolsDetailList it gets back. onCreate runs initArg, initView
 * and initData in that order, because each step uses what the one before it set up.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.PracticalToolsDetailAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.ToolsDetailList;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.Map;

public class PracticalToolsDetailActivity extends BaseActivity {
	private WidgetHolder widgetHolder;
	private Bundle bundle;
	private int toolsType;
	/**
	 * Passed with the screen width to RatableImageView.getRatableHeight to size the banner image.
	 */
	private final static float ratio = 1.8518518f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practical_tools_detail);
		initArg();
		initView();
		initData();
	}

	private void initArg() {
		bundle = getBundle();
		// Bundle.getInt returns 0 when the key is absent, and that 0 would then be sent as the id.
		toolsType = bundle.getInt("toolsType");
	}

	private void initView() {
		new TopBar(this).showText(getString(R.string.practical_tools));
		// Uses the inflater inherited from BaseActivity, with no parent, so the view can be added
		// as a list header.
		View view = inflater.inflate(R.layout.tools_detail_for_head, null);
		widgetHolder = new WidgetHolder(view);
	}

	private void initData() {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("id", toolsType);
		RestTask rt = new RestTask("http://203.0.113.18/api.php/Tool/detail.json",
				widgetHolder.toolsHandler);
		rt.get(urlVar, null);
	}

	private class WidgetHolder {
		ToolsHandler toolsHandler = new ToolsHandler();

		PracticalToolsDetailAdapter practicalToolsDetailAdapter;
		ListView toolsDetailListView;
		RatableImageView titlImg;
		TextView contTxtVw;
		TextView titlTxtVw;
		RatableImageView iconImg;

		public WidgetHolder(View view) {
			handlerManager.addHandler("toolsHandler", toolsHandler);
			practicalToolsDetailAdapter = new PracticalToolsDetailAdapter(
					PracticalToolsDetailActivity.this);
			toolsDetailListView = (ListView) findViewById(R.id.tools_detail_listview);
			// The header is added before setAdapter, which older ListView versions require.
			toolsDetailListView.addHeaderView(view);
			toolsDetailListView.setAdapter(practicalToolsDetailAdapter);

			titlTxtVw = (TextView) view
					.findViewById(R.id.tools_detail_head_title);
			contTxtVw = (TextView) view
					.findViewById(R.id.tools_detail_head_content);
			iconImg = (RatableImageView) view
					.findViewById(R.id.tools_detail_head_icon);
			titlImg = (RatableImageView) view
					.findViewById(R.id.tools_detail_head_img);
			// The banner height is set from the screen width before any image loads, so its space
			// is fixed in advance.
			int height = RatableImageView.getRatableHeight(
					RatableImageView.getScreenWidth(PracticalToolsDetailActivity.this),
					ratio);
			titlImg.setHeight(height);
		}
	}

	private class ToolsHandler extends RestHandler {

		public ToolsHandler() {
			super(ToolsDetailList.class, PracticalToolsDetailActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			// A null result leaves the screen blank; otherwise the header fields are set and the
			// info list goes to the adapter.
			ToolsDetailList td = (ToolsDetailList) restMessage.result;
			if (td != null) {
				widgetHolder.titlImg.showImage(td.getUri());
				widgetHolder.contTxtVw.setText(td.getMemo());
				widgetHolder.titlTxtVw.setText(td.getTitle());
				widgetHolder.iconImg.showImage(td.getIcon());
				widgetHolder.practicalToolsDetailAdapter.addTools(td
						.getInfoList());
				widgetHolder.practicalToolsDetailAdapter.notifyDataSetChanged();
			}
		}

	}

}
