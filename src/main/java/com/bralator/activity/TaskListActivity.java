/*
 * Shows the tasks for the stored city as a paged list that the user can refresh from the top and
 * extend from the bottom, with each tap opening that task's detail. Each request goes through
 * getTaskList, which turns the current page into a ten-row window. A Message tag marks the request
 * as a load-more (1), a refresh (2) or the first load (no message). TaskListHandler reads that tag
 * back to decide whether to append rows or replace them, and which list indicator to stop. The
 * pageNum field is shared by the listeners and the handler, which rolls it back when a load-more
 * fails.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bralator.R;
import com.bralator.activity.adapter.TaskListAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.TaskList;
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

/**
 * @type TaskListActivity
 * @description 任务列表页
 */
public class TaskListActivity extends BaseActivity implements
		AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener {

	private final RuntimeLogger logger = RuntimeLogger
			.getLog(TaskListActivity.class);

	private TaskListHolder holder;

	private TopBar topBar;
	
	private int areaId;
	
	/**
	 * Zero-based page index. onLoadMore advances it before sending, onRefresh resets it, and a
	 * failed load-more steps it back.
	 */
	private int pageNum = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate");
		// The layout must be set before initView, because the holder looks up the list view with
		// findViewById.
		setContentView(R.layout.activity_task_list);
		// 初始化参数
		initArgs();
		// 初始化view
		initView();
		// The first load runs after initArgs and initView, since it needs both areaId and
		// holder.listRest, and it sends no message.
		getTaskList(pageNum, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		logger.d("onItemClick");
		
		UMStatisticUtil.onEvent(this, "Task", "任务详情");
		
		Bundle b = new Bundle();
		// The adapter's row id is used as the task id and narrowed to int; TaskRequireActivity
		// reads it back under the same "taskId" key.
		b.putInt("taskId", (int)id);
		ActivityUtil.goTaskDetail(this, b);
	}

	/* (non-Javadoc)
	 * @see com.bralator.view.AutoReFreshListView.OnLoadMoreListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		logger.d("onLoadMore");
		Message msg = new Message();
		msg.what = 1;
		// The page is advanced before the request, so the request asks for the next window;
		// error() undoes the step if the load fails.
		getTaskList(++pageNum, msg);
	}

	/* (non-Javadoc)
	 * @see com.bralator.view.AutoReFreshListView.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// A refresh always starts again from the first page.
		pageNum = 0;
		Message msg = new Message();
		msg.what = 2;
		getTaskList(pageNum, msg);
	}

	private void initArgs() {
		areaId = SharedPreferenceUtil.getCityId();
		logger.d("initArgs areaId=" + areaId);
	}

	private void initView() {
		logger.d("initView.topBar");
		topBar = new TopBar(this).showText(getString(R.string.label_task_title));
		
		logger.d("initView.holder");
		holder = new TaskListHolder();
	}
	
	private void getTaskList(int pageNum, Message msg) {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		// Turns the page into a row offset at ten rows per page; for example, page 2 gives
		// firstRow 20, which is rows 20 to 29.
		urlVar.put("firstRow", pageNum * 10);
		urlVar.put("listRows", 10);
		urlVar.put("area_id", areaId);
		logger.d("restTask.get.urlVar=" + urlVar.toString());
		// A null msg marks the first load, which the handler treats as the default case.
		holder.listRest.get(urlVar, msg);
	}
	
	private void setLoadMore(int totalCount) {
		int pc = CommonUtil.getPageCount(totalCount);
		// More loading is allowed only while the current page is before the last one; for example,
		// if getPageCount returns 3, pages 0 and 1 allow it and page 2 turns it off.
		boolean z = pageNum < (pc - 1);
		
		logger.d("show or hide loadMore is :" + String.valueOf(z));
		holder.taskList.setCanLoadMore(z);
		holder.taskList.setAutoLoadMore(z);
		// Both list indicators are stopped here, whichever kind of request finished.
		holder.taskList.onLoadMoreComplete();
		holder.taskList.onRefreshComplete();
	}
	
	/**
	 * @type TaskListHolder
	 * @description 私有的，仅用于管理TaskList View的类
	 */
	private final class TaskListHolder {

		/**
		 * Shared by listRest and registered with handlerManager, so the REST results for this
		 * screen arrive here.
		 */
		final TaskListHandler	handler	= new TaskListHandler();

		final TaskListAdapter	adapter	= new TaskListAdapter(TaskListActivity.this);
		
		final RestTask	listRest	= new RestTask(
				"http://203.0.113.10/api.php/Mission/lists.json", handler);
		
		AutoReFreshListView	taskList;

		/**
		 * Built in initView after setContentView, so findViewById can find the list, and the
		 * activity is wired in as the refresh, load-more and click listener.
		 */
		public TaskListHolder() {
			logger.d("holder.view");
			
			taskList = (AutoReFreshListView) findViewById(R.id.task_list);
			taskList.setMoveToFirstItemAfterRefresh(true);
			taskList.setAutoLoadMore(true);
			taskList.setOnRefreshListener(TaskListActivity.this);
			taskList.setOnLoadListener(TaskListActivity.this);
			taskList.setOnItemClickListener(TaskListActivity.this);
			taskList.setAdapter(adapter);
			
			handlerManager.addHandler("taskListHandler", handler);
			logger.d("holder.rest url=http://203.0.113.10/api.php/Mission/lists.json");
		}
		
	}

	/**
	 * @type TaskListHandler
	 * @description 任务列表rest消息的处理类
	 */
	private final class TaskListHandler extends RestHandler {

		protected TaskListHandler() {
			// Decodes each response into a TaskList.
			super(TaskList.class, TaskListActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			logger.d("handler.beforeSend");
			switch (msg.what) {
			// Load-more and refresh both call showProgressDialog(true); any other tag, including
			// the first load, calls it with false.
			case 1:
				showProgressDialog(true);
				break;
			case 2:
				showProgressDialog(true);
				break;
			default:
				showProgressDialog(false);
				break;
			}
		}

		@Override
		public void complete(Message msg) {
			logger.d("handler.complete");
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("handler.success----json===" + restMessage.json);
			TaskList tls = (TaskList)restMessage.result;
			// With no result, a refresh still empties the list so that old rows do not stay on
			// screen, and loading more is reset using a total of zero.
			if (tls == null) {
				if (restMessage.msg.what == 2 && holder.adapter != null) {
					holder.adapter.clearTask();
					holder.adapter.notifyDataSetChanged();
				}
				setLoadMore(0);
				return;
			}
			// The server's total count decides whether the list may load another page.
			setLoadMore(tls.getCount());
			Message msg = restMessage.msg;
			switch (msg.what) {
			case 1:
				logger.d("handler.success.load.data");
				if (holder.adapter != null) {
					// Load-more appends the new page after the rows already shown.
					holder.adapter.addTask(tls.getLists());
					holder.adapter.notifyDataSetChanged();
				}
				holder.taskList.onLoadMoreComplete();
				break;
			case 2:
				logger.d("handler.success.refresh.data");
				if (holder.adapter != null) {
					// Refresh replaces the rows: it clears them first, then adds page 0.
					holder.adapter.clearTask();
					holder.adapter.addTask(tls.getLists());
					holder.adapter.notifyDataSetChanged();
				}
				holder.taskList.onRefreshComplete();
				break;
			default:
				logger.d("handler.success.default.data");
				// First load, with no message tag: the rows are appended to the empty adapter.
				holder.adapter.addTask(tls.getLists());
				holder.adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void error(int errorCode, Message msg) {
			logger.d("handler.error");
			switch (msg.what) {
			case 1:
				logger.d("handler.error.load");
				// Rolls back the page that onLoadMore advanced, so the next load-more asks for the
				// same page again.
				pageNum--;
				holder.taskList.onLoadMoreComplete();
				break;
			case 2:
				logger.d("handler.error.refresh");
				holder.taskList.onRefreshComplete();
				break;
			}
			// The base handler's own error handling runs after the list indicators have been
			// stopped.
			super.error(errorCode, msg);
		}
		
	}

}
