/*
 * Shows a paged list of private guides for the stored city id, with pull-to-refresh, automatic
 * load-more and filters from a selection screen. Every request goes through getData, which
 * rewrites the shared urlVar map. GuideListHandler uses the message code (1 load-more, 2 refresh,
 * 3 new filter, any other value for a plain load) to decide whether to append to or replace data.
 * After a successful page, it compares the loaded size with the server's total count to decide if
 * load-more stays enabled.
 */
package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bralator.R;
import com.bralator.activity.adapter.PrivateGuideAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.PrivateGuide;
import com.bralator.dto.PrivateGuideList;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****
 * 私人导游列表页
 * */
public class PrivateGuideActivity extends BaseActivity implements
		AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener {
	private List<PrivateGuide> data = new ArrayList<PrivateGuide>();
	/**
	 * One map reused for every request, so getData must reset the per-request keys on each call.
	 */
	private final Map<String, Object> urlVar = new HashMap<String, Object>();

	private RuntimeLogger logger = RuntimeLogger
			.getLog(PrivateGuideActivity.class);
	private GuideListHandler guideListHandler;
	private AutoReFreshListView lv;

	private PrivateGuideAdapter adapter;
	private TopBar topBar;
	/**
	 * Filter values from the selection screen; 0 means no filter and is the initial value.
	 */
	private int sex, haveCar, age, jobId, constellationId;
	/**
	 * Message code for a reload after new filters, which tells success to clear the list first.
	 */
	private final int SELECT_PRIVATE_GUIDE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_guide);

		initTitle();
		init();
		getData(0, null);
	}

	private void initTitle() {
		topBar = new TopBar(this).showSelect(getString(R.string.private_guide));
		topBar.select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.goSelectGuide(PrivateGuideActivity.this);
			}
		});
	}

	private void init() {
		guideListHandler = new GuideListHandler();
		handlerManager.addHandler("guideListHandler", guideListHandler);
		// Page size; load-more asks for the next 10 rows starting at the current list size.
		urlVar.put("listRows", 10);
		urlVar.put("area_id", SharedPreferenceUtil.getCityId());
		lv = (AutoReFreshListView) findViewById(R.id.private_guide_lv);
		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setOnRefreshListener(this);
		lv.setOnLoadListener(this);
		lv.setOnItemClickListener(this);

		adapter = new PrivateGuideAdapter(this, data);
		lv.setAdapter(adapter);
	}

	/**
	 * firstRow is the row offset: 0 reloads from the top, and data.size() continues after the
	 * loaded rows.
	 */
	private void getData(int firstRow, Message msg) {
		urlVar.put("firstRow", firstRow);
		// 清楚上一操作的筛选条件
		urlVar.remove("sex");
		urlVar.remove("have_car");
		urlVar.remove("age");
		urlVar.remove("job_id");
		urlVar.remove("constellation_id");

		// Sex and car filters are sent only for 1 or 2, the other filters only when positive, so 0
		// leaves them out.
		if (sex == 1 || sex == 2) {
			urlVar.put("sex", sex);
		}
		if (haveCar == 1 || haveCar == 2) {
			urlVar.put("have_car", haveCar);
		}
		if (age > 0) {
			urlVar.put("age", age);
		}
		if (jobId > 0) {
			urlVar.put("job_id", jobId);
		}
		if (constellationId > 0) {
			urlVar.put("constellation_id", constellationId);
		}
		RestTask rt = new RestTask("http://203.0.113.18/api.php/Guide/lists.json", guideListHandler);
		rt.get(urlVar, msg);
	}

	@Override
	public void onLoadMore() {
		Message msg = guideListHandler.obtainMessage(1);
		// The offset is the count already loaded; with 20 rows, for example, the next request
		// starts at row 20.
		getData(data.size(), msg);
	}

	@Override
	public void onRefresh() {
		Message msg = guideListHandler.obtainMessage(2);
		getData(0, msg);
	}

	// 私教导游列表
	private class GuideListHandler extends RestHandler {

		protected GuideListHandler() {
			super(PrivateGuideList.class, PrivateGuideActivity.this);
		}

		/**
		 * Passes true only for load-more and refresh requests.
		 */
		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(msg.what == 2
					|| msg.what == 1);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void error(int errorCode, Message msg) {
			// Ends the load-more or refresh indicator that this request started, so the list can
			// start it again.
			switch (msg.what) {
			case 1:
				lv.onLoadMoreComplete();
				break;
			case 2:
				lv.onRefreshComplete();
				break;
			default:
				break;
			}
			super.error(errorCode, msg);
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("json====" + restMessage.json);
			PrivateGuideList result = (PrivateGuideList) restMessage.result;
			int what = restMessage.msg.what;
			// A new filter drops the old rows at once, even if the new result turns out to be
			// null.
			if (what == SELECT_PRIVATE_GUIDE) {
				data.clear();
				adapter.notifyDataSetChanged();
			}
			// A null result turns off further loading and ends both indicators, since which one is
			// running is not known here.
			if (result == null) {
				lv.setCanLoadMore(false);
				lv.setAutoLoadMore(false);
				lv.onRefreshComplete();
				lv.onLoadMoreComplete();
			} else {
				switch (what) {
				case 1:
					data.addAll(result.getLists());
					adapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
					break;
				case 2:
					data.clear();
					data.addAll(result.getLists());
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					break;
				default:
					data.clear();
					data.addAll(result.getLists());
					adapter.notifyDataSetChanged();
					break;
				}
				// True while fewer rows are loaded than the server total. With count 25, 20 loaded
				// rows keep load-more on, and 25 turn it off.
				boolean hasAllData = data.size() < result.getCount();
				lv.setCanLoadMore(hasAllData);
				lv.setAutoLoadMore(hasAllData);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UMStatisticUtil.onEvent(PrivateGuideActivity.this, "PrivateGuide",
				"私人导游详情");
		Bundle b = new Bundle();
		// The data index is position minus one; the first guide row, at position 1, reads data[0].
		b.putInt("privateGuideId", data.get(position - 1).getId());
		ActivityUtil.goPrivateGuideDetail(PrivateGuideActivity.this, b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 applies new filters; missing extras read as 0, meaning no filter.
		// Reloading from row 0 with code 3 replaces the current rows.
		if (resultCode == 1) {
			sex = data.getIntExtra("sex", 0);
			haveCar = data.getIntExtra("have_car", 0);
			age = data.getIntExtra("age", 0);
			jobId = data.getIntExtra("job_id", 0);
			constellationId = data.getIntExtra("constellation_id", 0);
			Message msg = guideListHandler.obtainMessage(SELECT_PRIVATE_GUIDE);
			getData(0, msg);
		}
	}

}
