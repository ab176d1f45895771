/*
 * Fetches the tool list for the stored country id and shows it in a grid. Tapping a tool logs a
 * statistics event and opens the detail screen with that tool's id. WidghtHolder finds the views,
 * builds the adapter and owns the handler. It has to be built after setContentView and before
 * initData, which sends the request to its handler.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bralator.R;
import com.bralator.activity.adapter.PracticalToolsAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.ToolsInfo;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticalToolsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private WidghtHolder widghtHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practical_tools);
		// initView must come first: it creates widghtHolder, whose handler initData needs.
		initView();
		initData();
	}

	private void initView() {
		new TopBar(this).showText(getString(R.string.practical_tools));
		widghtHolder = new WidghtHolder();
	}

	private void initData() {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("country_id", SharedPreferenceUtil.getCountryId());
		new RestTask("http://203.0.113.18/api.php/Tool/lists.json", widghtHolder.toolsInfoHandler).get(urlVar,
				null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every ACTION_MOVE is consumed here and never dispatched, so no child view, the grid
		// included, gets drag movement; other actions pass through as usual.
		return ev.getAction() == MotionEvent.ACTION_MOVE ? true : super
				.dispatchTouchEvent(ev);
	}

	/**
	 * Created only after setContentView, since its constructor looks views up in the activity
	 * layout.
	 */
	private class WidghtHolder {
		GridView toolsGridView;
		PracticalToolsAdapter adapter;

		ToolsInfoHandler toolsInfoHandler = new ToolsInfoHandler();

		public WidghtHolder() {
			// Registered under a fixed key with the inherited handlerManager.
			handlerManager.addHandler("toolsInfoHandler", toolsInfoHandler);
			toolsGridView = (GridView) findViewById(R.id.practical_tool_list);
			adapter = new PracticalToolsAdapter(PracticalToolsActivity.this);
			toolsGridView.setOnItemClickListener(PracticalToolsActivity.this);
			toolsGridView.setAdapter(adapter);
		}
	}

	private class ToolsInfoHandler extends RestHandler {

		protected ToolsInfoHandler() {
			super(ToolsInfo.class, PracticalToolsActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		/**
		 * A null result leaves the grid unchanged; otherwise the tools are added to the adapter
		 * through addTools and the grid is redrawn.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void success(RestMessage restMessage) {
			List<ToolsInfo> info = (List<ToolsInfo>) restMessage.result;
			if (info != null) {
				widghtHolder.adapter.addTools(info);
				widghtHolder.adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has no header, so position maps straight onto the adapter index.
		ToolsInfo info = widghtHolder.adapter.getItem(position);
		UMStatisticUtil.onEvent(PracticalToolsActivity.this, "Tools", "实用信息详情", info.getTitle());
		Bundle bundle = new Bundle();
		// The tool id becomes the toolsType value that the detail screen reads to request that
		// tool.
		bundle.putInt("toolsType", info.getId());
		ActivityUtil.goToolsDetail(PracticalToolsActivity.this, bundle);
	}

}
