/*
 * Shows a paged list of activities for the city id stored in shared preferences, with
 * pull-to-refresh and load-more. Each request asks for ten rows starting at pageNum * 10. It
 * carries a Message whose what field tells the handler the kind of request: 1 for load-more and 2
 * for refresh, while the first load from onCreate passes no message. ActivityListHandler appends
 * or replaces adapter data according to that field, turns load-more on or off from the total
 * count, and rolls back the page number when a load-more fails. Row clicks open the detail screen,
 * and the sign-up button in a row opens the order screen.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bralator.R;
import com.bralator.activity.adapter.ActivityListAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Activity;
import com.bralator.dto.ActivityList;
import com.bralator.listener.OnClientClickListener;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.HashMap;
import java.util.Map;

public class ActivityListActivity extends BaseActivity implements
		AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener, OnClientClickListener<Activity> {
	private final RuntimeLogger logger = RuntimeLogger
			.getLog(ActivityListActivity.class);

	private int areaId;
	/**
	 * Zero-based index of the last requested page; the int default of 0 makes onCreate ask for the
	 * first page.
	 */
	private int pageNum;
	private ActivityListHolder holder;
	private TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate");
		setContentView(R.layout.activity_activity_list);

		initArgs();
		initView();
		getActivityList(pageNum, null);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long id) {

		logger.d("onItemClick");
		UMStatisticUtil.onEvent(this,"Activity", "活动详情");

		Bundle b = new Bundle();

		// The row id from the adapter is narrowed to an int and sent as the activity id.
		b.putInt("activityId", (int) (id));

		ActivityUtil.goActivityDetail(this, b);
	}

	@Override
	public void onLoadMore() {
		logger.d("onLoadMore");
		Message msg = new Message();
		msg.what = 1;
		// Advances the page before the request; error decrements it again if the load fails, so
		// the next attempt asks for the same page.
		getActivityList(++pageNum, msg);
	}

	@Override
	public void onRefresh() {
		logger.d("onRefresh");
		// A refresh restarts from page 0 so that the handler can replace the list with the first
		// ten rows.
		pageNum = 0;
		Message msg = new Message();
		msg.what = 2;
		getActivityList(pageNum, msg);
	}

	@Override
	public void onClientClick(Activity activity, View view, int index) {
		// Only the row's sign-up button acts; clicks from other views, or with a null view, are
		// ignored.
		if (view != null) {
			int vid = view.getId();
			switch (vid) {
			case R.id.activity_button: {

				Bundle ab = new Bundle();
				ab.putInt("activityId", activity.getId());
				ActivityUtil.goActivityOrder(this, ab);
				break;
			}

			default:{
				break;
			}
			}
		}
	}

	private void initArgs() {
		areaId = SharedPreferenceUtil.getCityId();

		logger.d("initArgs.areaId=" + areaId);
	}

	private void initView() {
		logger.d("initView.topBar");
		topBar = new TopBar(this).showText(getString(R.string.label_activity_title));
		logger.d("initView.holder");
		holder = new ActivityListHolder();
	}

	private void getActivityList(int pageNum, Message msg) {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		// Example: pageNum 2 asks for rows 20 to 29, with firstRow 20 and listRows 10.
		urlVar.put("firstRow", pageNum * 10);
		urlVar.put("listRows", 10);
		urlVar.put("area_id", areaId);
		logger.d("restTask.get.urlVar=" + urlVar.toString());
		holder.listRest.get(urlVar, msg);
	}

	private void setLoadMore(int totalCount) {
		int pc = CommonUtil.getPageCount(totalCount);
		// Load-more stays on while the current page is not the last: with a page count of 3, pages
		// 0 and 1 allow more and page 2 does not.
		boolean z = pageNum < pc - 1;
		logger.d("show or hide loadMore is :" + String.valueOf(z));
		
		holder.activityList.setCanLoadMore(z);
		holder.activityList.setAutoLoadMore(z);
		// Both list states are ended here whatever the request was, so neither the refresh nor the
		// load-more indicator stays active.
		holder.activityList.onLoadMoreComplete();
		holder.activityList.onRefreshComplete();

	}

	private final class ActivityListHolder {
		final ActivityListHandler handler = new ActivityListHandler();
		final ActivityListAdapter adapter = new ActivityListAdapter(
				ActivityListActivity.this);
		final RestTask listRest = new RestTask("http://203.0.113.18/api.php/Activity/lists.json",
				handler);
		AutoReFreshListView activityList;

		public ActivityListHolder() {
			logger.d("holder.view");
			adapter.setClientClickListener(ActivityListActivity.this);
			activityList = (AutoReFreshListView) ActivityListActivity.this
					.findViewById(R.id.activity_list);
			activityList
			.setMoveToFirstItemAfterRefresh(true);
			activityList.setOnRefreshListener(ActivityListActivity.this);
			activityList.setOnLoadListener(ActivityListActivity.this);
			activityList.setOnItemClickListener(ActivityListActivity.this);
			activityList.setAdapter(adapter);

			ActivityListActivity.this.handlerManager.addHandler(
					"activityListHandler", handler);

			logger.d("holder.rest url=http://203.0.113.18/api.php/Activity/lists.json");
		}
	}

	private final class ActivityListHandler extends RestHandler {

		public ActivityListHandler() {
			super(ActivityList.class, ActivityListActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			logger.d("handler.beforeSend");

			// Requests from the list's refresh and load-more gestures pass true, and any other
			// what value passes false.
			switch (msg.what) {
			case 1: {
				showProgressDialog(true);
				break;
			}
			case 2:
				showProgressDialog(true);
				break;
			default: {
				showProgressDialog(false);
				break;
			}
			}
		}

		@Override
		public void complete(Message msg) {
			logger.d("handler.complete");
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("handler.success");
			ActivityList als = (ActivityList) restMessage.result;

			// A null result counts as zero rows, which switches load-more off; after a refresh it
			// also empties the list.
			if (als == null) {
				if (restMessage.msg.what == 2 && holder.adapter != null) {
					holder.adapter.clearActivity();
					holder.adapter.notifyDataSetChanged();
				}
				setLoadMore(0);
			} else {
				// setLoadMore runs before the rows are added, using the result's total count and
				// the current pageNum.
				setLoadMore(als.getCount());
				Message msg = restMessage.msg;

				switch (msg.what) {
				case 1: {
					logger.d("handler.success.load.data");
					if (holder.adapter != null) {
						holder.adapter.addActivity(als.getLists());
						holder.adapter.notifyDataSetChanged();
					}
					holder.activityList.onLoadMoreComplete();
					break;
				}
				case 2: {
					logger.d("handler.success.refresh.data");
					if (holder.adapter != null) {
						holder.adapter.clearActivity();
						holder.adapter.addActivity(als.getLists());
						holder.adapter.notifyDataSetChanged();
					}
					holder.activityList.onRefreshComplete();
					break;
				}
				default: {
					logger.d("handler.success.default.data");
					// Any other what value appends the rows without ending the list's refresh or
					// load-more state here.
					holder.adapter.addActivity(als.getLists());
					holder.adapter.notifyDataSetChanged();
					break;
				}

				}
			}
		}

		@Override
		public void error(int errorCode, Message msg)

		{
			logger.d("handler.error");
			// Only load-more and refresh failures are handled; for any other request nothing
			// changes.
			switch (msg.what) {
			case 1:
				logger.d("handler.error.load");
				// Undoes the increment from onLoadMore, so pageNum again names the last page that
				// loaded.
				pageNum--;
				holder.activityList.onLoadMoreComplete();
				break;
			case 2:
				logger.d("handler.error.refresh");
				holder.activityList.onRefreshComplete();
				break;
			}
		}
	}
}
