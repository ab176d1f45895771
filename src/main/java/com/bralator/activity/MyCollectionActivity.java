/*
 * Lists the user's saved items in one refreshable list, ten rows a page, and opens an item's
 * detail screen when it is tapped. initData builds each request from pageNum and the stored token
 * and sends it with a new RestTask. MyCeltHandler's replies append rows on load-more (what 1),
 * replace them on refresh (what 2) and replace them otherwise, while setLoadMore turns paging off
 * after the last page. pageNum is the only shared state: onLoadMore raises it before sending, and
 * error lowers it when that request fails.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bralator.R;
import com.bralator.activity.adapter.EnjoyAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.EnjoyList;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏
 * 
 * @see BaseActivity
 * @see Activity
 * @see OnRefreshListener
 * @see OnLoadMoreListener
 * @see OnItemClickListener
 *@see AutoReFreshListView
 */
public class MyCollectionActivity extends BaseActivity implements AutoReFreshListView.OnRefreshListener,
		AutoReFreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	/**
	 * Built in initView after setContentView; initData reads its handler, so initView has to run
	 * before the first request.
	 */
	private WidgetHolder widgetHolder;
	/**
	 * 数据分页
	 */
	private int pageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initView();
		initData(this.pageNum, null);

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		new TopBar(this).showText(getString(R.string.mine_my_collection));
		this.widgetHolder = new WidgetHolder();
		this.widgetHolder.myCeltLv.setMoveToFirstItemAfterRefresh(true);
		// Load-more starts on before any count is known; setLoadMore replaces this with the real
		// answer on the first reply.
		this.widgetHolder.myCeltLv.setAutoLoadMore(true);
		this.widgetHolder.myCeltLv.setOnRefreshListener(this);
		this.widgetHolder.myCeltLv.setOnLoadListener(this);
		this.widgetHolder.myCeltLv.setOnItemClickListener(this);
	}

	/**
	 * 加载窗体数据
	 * 
	 * @param pageNum
	 * @param msg
	 */
	private void initData(int pageNum, Message msg) {
		String token = SharedPreferenceUtil.getToken();

		Map<String, Object> urlVar = new HashMap<String, Object>();
		// firstRow is a row offset, so page 3 starts at row 30.
		urlVar.put("firstRow", pageNum * 10);
		urlVar.put("listRows", 10);
		urlVar.put("token", token);

		RestTask rt = new RestTask("http://203.0.113.10/api.php/User/myCollection.json", widgetHolder.myCeltHandler);
		rt.get(urlVar, msg);
	}

	/**
	 * 决定是否需要加载更多
	 * @param totalCount
	 */
	private void setLoadMore(int totalCount) {
		// Load-more stays on only while pageNum is before the last page index; if getPageCount
		// returns 1 or 0, page 0 already turns it off. Both indicators are closed here for
		// whichever request finished.
		int pc = CommonUtil.getPageCount(totalCount);
		boolean z = false;
		if(this.pageNum < pc - 1) {
			z = true;
		}
		this.widgetHolder.myCeltLv.setCanLoadMore(z);
		this.widgetHolder.myCeltLv.setAutoLoadMore(z);
		this.widgetHolder.myCeltLv.onLoadMoreComplete();
		this.widgetHolder.myCeltLv.onRefreshComplete();
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		this.pageNum = 0;
		Message msg = new Message();
		msg.what = 2;
		initData(this.pageNum, msg);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		Message msg = new Message();
		msg.what = 1;
		// The pre-increment sends the next page's offset; error undoes it on failure, so a retry
		// asks for the same page.
		initData(++this.pageNum, msg);
	}

	/**
	 * 项目跳转
	 * 
	 * @param parent
	 *            一个AdapterView类型的父控件。
	 * @param view
	 *            在AdapterView里被点击的子项(它是作为BaseAdapter的getView方法的返回值)。
	 * @param position
	 *            被点击的子项在AdapterView里的位置。
	 * @param id
	 *            被点击的子项的行号 (它通常列表項的id)。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// The row id is narrowed to int and passed as enjoyId.
		b.putInt("enjoyId", (int) id);
		ActivityUtil.goEnjoyDetail(this, b);

	}

	/**
	 * Ajax请求回调类
	 * 
	 * @see RestHandler
	 */
	private class MyCeltHandler extends RestHandler {

		protected MyCeltHandler() {
			super(EnjoyList.class, MyCollectionActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			switch(msg.what) {
				case 1 : 
					showProgressDialog(true);
					break; // 加载更多
				case 2 : 
					showProgressDialog(true);
					break; // 刷新数据
				default :
					showProgressDialog(false); 
					break;
			}
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			EnjoyList enjoy = (EnjoyList) restMessage.result;
			Message msg = restMessage.msg;
			// A null result clears the list only on refresh, so rows already loaded survive an
			// empty load-more; paging is then turned off through setLoadMore(0).
			if (enjoy == null) {
				if(msg.what == 2 && widgetHolder.enjoyAdapter != null) {
					widgetHolder.enjoyAdapter.clearEnjoy();
					widgetHolder.enjoyAdapter.notifyDataSetChanged();
				}
				setLoadMore(0);
			} else {
				setLoadMore(enjoy.getCount());
				switch(msg.what) {
					case 1 : 
						if(widgetHolder.enjoyAdapter != null) {
							widgetHolder.enjoyAdapter.addEnjoy(enjoy.getLists());
							widgetHolder.enjoyAdapter.notifyDataSetChanged();
						}
						widgetHolder.myCeltLv.onLoadMoreComplete();
						break; // 加载更多
					case 2 : 
						if(widgetHolder.enjoyAdapter != null) {
							widgetHolder.enjoyAdapter.clearEnjoy();
							widgetHolder.enjoyAdapter.addEnjoy(enjoy.getLists());
							widgetHolder.enjoyAdapter.notifyDataSetChanged();
						}
						widgetHolder.myCeltLv.onRefreshComplete();
						break; // 刷新数据
					default :
						widgetHolder.enjoyAdapter.clearEnjoy();
						widgetHolder.enjoyAdapter.addEnjoy(enjoy.getLists());
						widgetHolder.enjoyAdapter.notifyDataSetChanged();
						break;
				}
			}
		}

		@Override
		public void error(int errorCode, Message msg) {
			// Only a failed load-more moves pageNum back, because a refresh has already set it to
			// 0.
			switch(msg.what) {
				case 1 : 
					MyCollectionActivity.this.pageNum--;
					widgetHolder.myCeltLv.onLoadMoreComplete(); // 加载更多
					break;
				case 2 : 
					widgetHolder.myCeltLv.onRefreshComplete(); // 刷新数据
					break;
				default :
					break;
			}
			super.error(errorCode, msg);
		}
	}

	/**
	 * Controller
	 * 
	 *@see MyCeltHandler
	 *@see EnjoyAdapter
	 */
	private class WidgetHolder {
		/**
		 * Created as a field initializer, so it exists before the constructor registers it and
		 * before initData hands it to a RestTask.
		 */
		MyCeltHandler myCeltHandler = new MyCeltHandler();
		EnjoyAdapter enjoyAdapter;
		AutoReFreshListView myCeltLv;

		public WidgetHolder() {
			handlerManager.addHandler("myCeltHandler", myCeltHandler);
			this.enjoyAdapter = new EnjoyAdapter(MyCollectionActivity.this);
			this.myCeltLv = (AutoReFreshListView) findViewById(R.id.my_collection_lv);
			this.myCeltLv.setAdapter(enjoyAdapter);

		}
	}
}
