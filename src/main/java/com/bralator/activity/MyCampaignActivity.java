/*
 * Shows the user's events in two tabs over one refreshable list. Tab 0 pages through the events
 * the user signed up for, looked up by token, and tab 1 pages through all events of the stored
 * city. Tab switches, pull-to-refresh and load-more all go through initData, which picks a request
 * by the sign field. Both requests report to one handler that fills the shared adapter. pageNum
 * and sign are shared state: a tab switch resets both, and each load-more or refresh message
 * carries in arg1 the sign it was sent for, so late replies meant for the other tab can be
 * dropped.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.MyActivityAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.MyActivityInfo;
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
 * 我的活动
 * 
 * @see BaseActivity
 * @see Activity
 * @see OnRefreshListener
 * @see OnLoadMoreListener
 * @see OnItemClickListener
 * @see OnCheckedChangeListener
 *@see AutoReFreshListView
 */
public class MyCampaignActivity extends BaseActivity implements AutoReFreshListView.OnRefreshListener,
		AutoReFreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private WidgetHolder widgetHolder;
	/**
	 * 数据分页
	 */
	private int pageNum = 0;
	/**
	 * 活动标记
	 * sign : 0表示已报名的活动，1表示所有活动
	 */
	private int sign = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_campaign);
		initView();
		// Page 0 of the signed-up tab is loaded first, which matches the starting values of
		// pageNum and sign.
		initData(this.pageNum, null, sign);
	}

	/**
	 * 标签页切换监听事件
	 * 
	 * @param group
	 * @param checkedId
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch moves the indicator, records the tab in sign and restarts paging at page 0
		// before loading, so a later load-more asks for page 1 of the new tab instead of going on
		// from the old tab's page.
		switch (checkedId) {
			case R.id.regist_activity:
				this.widgetHolder.moveTab(0);
				this.sign = 0;
				this.pageNum = 0;
				initData(this.pageNum, null, sign);
				break;
			case R.id.all_activity:
				this.widgetHolder.moveTab(1);
				this.sign = 1;
				this.pageNum = 0;
				initData(this.pageNum, null, sign);
				break;

			default:
				break;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		new TopBar(this).showText(getString(R.string.my_activity));
		this.widgetHolder = new WidgetHolder();
		this.widgetHolder.activityRg.setOnCheckedChangeListener(this);
		this.widgetHolder.regActLView.setMoveToFirstItemAfterRefresh(true);
		this.widgetHolder.regActLView.setOnRefreshListener(this);
		this.widgetHolder.regActLView.setOnLoadListener(this);
		this.widgetHolder.regActLView.setOnItemClickListener(this);
	}

	/**
	 * 初始化窗体数据
	 * @param pageNum 页码
	 * @param msg 消息对象
	 * @param sign 标记
	 */
	private void initData(int pageNum, Message msg, int sign) {
		String token = SharedPreferenceUtil.getToken();
		int city = SharedPreferenceUtil.getCityId();
		// firstRow is a row offset, not a page number: page 2 asks for 10 rows starting at row 20.
		// Tab 0 identifies the user by the stored token, while tab 1 sends no token and filters by
		// the stored city id. A sign other than 0 or 1 sends nothing.
		switch(sign) {
			case 0 :
				Map<String, Object> myActUrl = new HashMap<String, Object>();
				myActUrl.put("firstRow", pageNum * 10);
				myActUrl.put("listRows", 10);
				myActUrl.put("token", token);
				this.widgetHolder.myAtyRest.get(myActUrl, msg);
				break;
			case 1 : 
				Map<String, Object> allActUrl = new HashMap<String, Object>();
				allActUrl.put("firstRow", pageNum * 10);
				allActUrl.put("listRows", 10);
				allActUrl.put("area_id", city);
				this.widgetHolder.allActRest.get(allActUrl, msg);
				break;
		}
	}

	/**
	 * 决定是否需要加载更多
	 * @param totalCount
	 */
	private void setLoadMore(int totalCount) {
		// Load-more stays on only while the current page is before the last page index pc - 1; if
		// getPageCount returns 3, pages 0 and 1 allow more and page 2 stops. Both pending
		// indicators are then closed, whichever request finished.
		int pc = CommonUtil.getPageCount(totalCount);
		boolean z = false;
		if(this.pageNum < pc - 1) {
			z = true;
		}
		this.widgetHolder.regActLView.setCanLoadMore(z);
		this.widgetHolder.regActLView.setAutoLoadMore(z);
		this.widgetHolder.regActLView.onLoadMoreComplete();
		this.widgetHolder.regActLView.onRefreshComplete();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// pageNum is raised before the request is sent; if the request fails, error lowers it
		// again so the next load-more asks for the same page. arg1 records the tab so that a reply
		// arriving after a tab switch is ignored.
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = sign;
		initData(++this.pageNum, msg, sign);
	}

	/**
	 * 刷新列表
	 */
	@Override
	public void onRefresh() {
		// A refresh restarts from page 0 of the current tab, and its reply clears the adapter
		// before the rows are added.
		this.pageNum = 0;
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = sign;
		initData(this.pageNum, msg, sign);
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
		Bundle bundle = new Bundle();
		// The row id is narrowed from long to int for the detail screen.
		bundle.putInt("activityId", (int) id);
		ActivityUtil.goActivityDetail(this, bundle);
	}
	
	/**
	 * Ajax请求回调类
	 * 
	 * @see RestHandler
	 */
	private final class RegistActivityHandler extends RestHandler {

		protected RegistActivityHandler() {
			super(MyActivityInfo.class, MyCampaignActivity.this);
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
			MyActivityInfo info = (MyActivityInfo) restMessage.result;
			Message msg = restMessage.msg;
			// A load-more or refresh reply whose arg1 tab differs from the current sign belongs to
			// a tab the user has left, so it is dropped before it can append to or clear the list
			// on screen.
			if ((msg.what == 1 || msg.what == 2) && msg.arg1 != MyCampaignActivity.this.sign) {
				return;
			}
			// With no data, tab 0 swaps the list for the empty layout, whose text opens the event
			// list screen. Tab 1 keeps the list visible but empties it, and setLoadMore(0) turns
			// load-more off.
			if (info == null) {
				if(MyCampaignActivity.this.sign == 0) {
					MyCampaignActivity.this.widgetHolder.noRegLayout.setVisibility(View.VISIBLE);
					MyCampaignActivity.this.widgetHolder.regActLView.setVisibility(View.GONE);
				}else {
					setLoadMore(0);
					MyCampaignActivity.this.widgetHolder.regActLView.setVisibility(View.VISIBLE);
					MyCampaignActivity.this.widgetHolder.noRegLayout.setVisibility(View.GONE);
					MyCampaignActivity.this.widgetHolder.myActAdapter.clearNotes();
				}
			} else {
				// Paging is decided from the total count first. Load-more then appends, refresh
				// replaces, and any other request replaces the rows and makes the list, not the
				// empty layout, visible.
				setLoadMore(info.getCount());
				switch(msg.what) {
					case 1 : 
						if(widgetHolder.myActAdapter != null) {
							MyCampaignActivity.this.widgetHolder.myActAdapter.addNotes(info.getLists());
							MyCampaignActivity.this.widgetHolder.myActAdapter.notifyDataSetChanged();
						}
						MyCampaignActivity.this.widgetHolder.regActLView.onLoadMoreComplete();
						break; // 加载更多
					case 2 : 
						if(widgetHolder.myActAdapter != null) {
							MyCampaignActivity.this.widgetHolder.myActAdapter.clearNotes();
							MyCampaignActivity.this.widgetHolder.myActAdapter.addNotes(info.getLists());
							MyCampaignActivity.this.widgetHolder.myActAdapter.notifyDataSetChanged();
						}
						MyCampaignActivity.this.widgetHolder.regActLView.onRefreshComplete();
						break; // 刷新数据
					default :
						MyCampaignActivity.this.widgetHolder.regActLView.setVisibility(View.VISIBLE);
						MyCampaignActivity.this.widgetHolder.noRegLayout.setVisibility(View.GONE);
						MyCampaignActivity.this.widgetHolder.myActAdapter.clearNotes();
						MyCampaignActivity.this.widgetHolder.myActAdapter.addNotes(info.getLists());
						MyCampaignActivity.this.widgetHolder.myActAdapter.notifyDataSetChanged();
						break;
				}
			}
		}

		@Override
		public void error(int errorCode, Message msg) {
			// pageNum is rolled back only when the failed load-more was for the tab still shown. A
			// tab switch has already reset it to 0, so lowering it then would make the next
			// load-more ask for page 0 again.
			switch(msg.what) {
				case 1 : 
					widgetHolder.regActLView.onLoadMoreComplete(); // 加载更多
					if (msg.arg1 == MyCampaignActivity.this.sign) {
						MyCampaignActivity.this.pageNum--;
					}
					break;
				case 2 : 
					widgetHolder.regActLView.onRefreshComplete(); // 刷新数据
					break;
				default :
					break;
			}
			super.error(errorCode, msg);
		}
	}

	/**
	 * The handler is a field initializer, so it exists before the constructor body registers it
	 * and gives it to both REST tasks.
	 */
	private class WidgetHolder {
		RegistActivityHandler regActHandler = new RegistActivityHandler();
		
		RadioGroup activityRg;
		RadioButton allActivityBtn;
		RadioButton registActivityBtn;

		View tabView;

		AutoReFreshListView regActLView;
		TextView regist;
		LinearLayout noRegLayout;
		
		MyActivityAdapter myActAdapter;
		
		RestTask myAtyRest;
		RestTask allActRest;

		int currentIndex = 0;

		public WidgetHolder() {
			handlerManager.addHandler("regActHandler", regActHandler);

			this.activityRg = (RadioGroup) findViewById(R.id.activity_tabs);
			this.allActivityBtn = (RadioButton) findViewById(R.id.all_activity);
			this.registActivityBtn = (RadioButton) findViewById(R.id.regist_activity);

			tabView = findViewById(R.id.my_act_view_tab);
			// tabView is looked up before this call because moveTab animates it; moving from index
			// 0 to 0 places the indicator on the first tab.
			moveTab(0);

			this.regActLView = (AutoReFreshListView) findViewById(R.id.regist_activity_listview);
			this.regist = (TextView) findViewById(R.id.no_activity_linear);
			this.regist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 转跳活动列表界面
					ActivityUtil.goActivityList(MyCampaignActivity.this);
				}
			});
			this.noRegLayout = (LinearLayout) findViewById(R.id.no_activity_layout);
			this.myActAdapter = new MyActivityAdapter(MyCampaignActivity.this);
			this.regActLView.setAdapter(myActAdapter);

			myAtyRest = new RestTask("http://203.0.113.10/api.php/User/myActivity.json", regActHandler);
			allActRest = new RestTask("http://203.0.113.10/api.php/Activity/lists.json", regActHandler);
		}

		private void moveTab(int index) {
			// With RELATIVE_TO_SELF the x values are multiples of the indicator's own width, so
			// going from tab 0 to tab 1 slides it one width right over 500 ms. fillAfter keeps it
			// there, and currentIndex becomes the start point of the next move.
			Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, currentIndex, TranslateAnimation.RELATIVE_TO_SELF, index, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(500);
			anim.setFillAfter(true);
			this.tabView.startAnimation(anim);
			this.currentIndex = index;
		}
	}
}
