/*
 * Shows two lists of the user's group tours behind a pair of tabs: ListHolder type 1 holds
 * published tours and type 2 holds signed-up ones. Each ListHolder owns its radio button, tab
 * marker, list view, adapter, row list and reply handler. Each one loads its first page only on
 * its first check-change callback. All requests go through one shared urlVar map, which getData
 * rewrites with token, offset and type just before sending. The starting tab comes from the
 * fightourType extra.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.bralator.R;
import com.bralator.activity.adapter.MyJointAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Joint;
import com.bralator.dto.JointList;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的约团
 * 
 */
public class MyJointActivity extends BaseActivity {

	/**
	 * Shared by both lists. listRows stays 10, and the other keys are overwritten on every getData
	 * call, so a request must be built from the map right before it is sent.
	 */
	private final HashMap<String, Object> urlVar = new HashMap<String, Object>();
	private Bundle bundle;
	private int check;
	private ListHolder holderLeft;
	private ListHolder holderRight;
	private String token;
	private RuntimeLogger log = RuntimeLogger.getLog(MyJointActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_joint);

		initArgs();
		initTitle();
		init();
	}

	private void initArgs() {
		this.bundle = getBundle();
		// A value of 2 opens the signed-up tab; any other value, including 0 from a missing key,
		// opens the published one.
		this.check = this.bundle.getInt("fightourType");
	}

	private void initTitle() {
		new TopBar(this).showText(getString(R.string.mine_my_fightour));
	}

	private void init() {
		this.holderLeft = new ListHolder(1, R.id.rb_published_joint, R.id.my_joint_tab_left, R.id.my_joint_lv_left);
		this.holderRight = new ListHolder(2, R.id.rb_signed_joint, R.id.my_joint_tab_right, R.id.my_joint_lv_right);
		this.urlVar.put("listRows", 10);
		this.token = SharedPreferenceUtil.getToken();
		// The unbraced if covers the whole if/else, so when checkNotLogin returns true no tab is
		// checked, and no list loads its data.
		if (!checkNotLogin(this.token))
			if (this.check == 2) {
				this.holderRight.setCheck();
			} else {
				this.holderLeft.setCheck();
			}
	}

	/**
	 * 底部导航按钮的栏目内容
	 * 
	 * @see OnRefreshListener
	 * @see OnLoadMoreListener
	 * @see OnCheckedChangeListener
	 */
	class ListHolder implements AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener,
			CompoundButton.OnCheckedChangeListener {

		/**
		 * Cleared by the first check-change callback, which loads page 0 whether the button became
		 * checked or unchecked.
		 */
		private boolean isFirstShow = true;
		private List<Joint> data = new ArrayList<Joint>();
		private int type;
		private MyJointHandler myJointHandler;
		private RadioButton rbTab;
		private View tab;
		private AutoReFreshListView lv;
		private MyJointAdapter adapter;

		/**
		 * The activity's content view must already be set, since the three views are looked up by
		 * id.
		 */
		ListHolder(int type, int radioButtonRes, int tabRes, int listViewRes) {
			this.type = type;
			this.myJointHandler = new MyJointHandler();

			// 各个控件
			this.rbTab = findViewById(radioButtonRes);
			this.tab = findViewById(tabRes);
			this.lv = findViewById(listViewRes);
			this.adapter = new MyJointAdapter(MyJointActivity.this, this.data);
			this.lv.setAdapter(this.adapter);

			// 监听
			this.rbTab.setOnCheckedChangeListener(this);

			// 设置刷新
			this.lv.setMoveToFirstItemAfterRefresh(true);
			this.lv.setAutoLoadMore(true);
			this.lv.setOnRefreshListener(this);
			this.lv.setOnLoadListener(this);
		}

		/**
		 * 根据type来加载
		 * 
		 * @param firstRow
		 * @param msg
		 */
		private void getData(int firstRow, Message msg) {
			MyJointActivity.this.urlVar.put("token", MyJointActivity.this.token);
			MyJointActivity.this.urlVar.put("firstRow", firstRow);
			MyJointActivity.this.urlVar.put("type", this.type);
			MyJointActivity.this.log.d("firstRow====" + firstRow + "----type==" + this.type);
			RestTask rt = new RestTask("http://203.0.113.10/api.php/User/myFightTour.json", this.myJointHandler);
			rt.get(MyJointActivity.this.urlVar, msg);
		}

		private void setCheck() {
			this.rbTab.setChecked(true);
			this.tab.setVisibility(View.VISIBLE);
		}

		public void onLoadMore() {
			Message msg = this.myJointHandler.obtainMessage(1);
			// The offset is the number of rows already held, so no page counter is needed: with 20
			// rows loaded the next request starts at row 20, and a failed request leaves nothing
			// to undo.
			getData(this.data.size(), msg);
		}

		public void onRefresh() {
			Message msg = this.myJointHandler.obtainMessage(2);
			getData(0, msg);
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 首次选中时加载数据
			if (this.isFirstShow) {
				this.isFirstShow = false;
				getData(0, null);
			}
			if (isChecked) {
				this.tab.setVisibility(View.VISIBLE);
				this.lv.setVisibility(View.VISIBLE);
			} else {
				this.tab.setVisibility(View.INVISIBLE);
				this.lv.setVisibility(View.GONE);
			}
		}

		/**
		 * Ajax请求回调类
		 * 
		 * @see RestHandler
		 */
		private class MyJointHandler extends RestHandler {
			protected MyJointHandler() {
				super(JointList.class, MyJointActivity.this);
			}

			@Override
			public void beforeSend(Message msg) {
				showProgressDialog(msg.what == 2 || msg.what == 1);
			}

			@Override
			public void complete(Message msg) {
				dismissProgressDialog();
			}

			@Override
			public void error(int errorCode, Message msg) {
				switch (msg.what) {
				case 1:
					ListHolder.this.lv.onLoadMoreComplete(); // 加载更多时调用
					break;
				case 2:
					ListHolder.this.lv.onRefreshComplete(); // 刷新数据时调用
					break;
				default:
					break;
				}
				super.error(errorCode, msg);
			}

			@Override
			public void success(RestMessage restMessage) {
				MyJointActivity.this.log.d("jso===" + restMessage.json + "restMessage.errorCode==="
						+ restMessage.errorCode);
				JointList result = (JointList) restMessage.result;

				// With no result, a refresh empties the list while a load-more keeps the rows it
				// has; in both cases paging is switched off and both indicators are closed.
				if (result == null) {
					if (restMessage.msg.what == 2) {
						ListHolder.this.data.clear();
						ListHolder.this.adapter.notifyDataSetChanged();
					}
					ListHolder.this.lv.setCanLoadMore(false);
					ListHolder.this.lv.setAutoLoadMore(false);
					ListHolder.this.lv.onRefreshComplete();
					ListHolder.this.lv.onLoadMoreComplete();
				} else {
					switch (restMessage.msg.what) {
					case 1: // 加载更多
						ListHolder.this.data.addAll(result.getLists());
						ListHolder.this.adapter.notifyDataSetChanged();
						ListHolder.this.lv.onLoadMoreComplete();
						break;
					case 2: // 刷新数据
						ListHolder.this.data.clear();
						ListHolder.this.data.addAll(result.getLists());
						ListHolder.this.adapter.notifyDataSetChanged();
						ListHolder.this.lv.onRefreshComplete();
						break;
					default:
						ListHolder.this.data.addAll(result.getLists());
						ListHolder.this.adapter.notifyDataSetChanged();
						break;
					}

					// hasAllData is true while fewer rows are held than the server's count, and
					// that keeps load-more on: with a count of 25, 20 rows keep it on and 25 rows
					// turn it off.
					int count = result.getCount();
					// 已加载数量小于总数时可继续加载
					boolean hasAllData = false;
					if (ListHolder.this.data.size() < count) {
						hasAllData = true;
					}
					ListHolder.this.lv.setCanLoadMore(hasAllData);
					ListHolder.this.lv.setAutoLoadMore(hasAllData);
				}
			}
		}

		/**
		 * 加载更多或刷新完成后更新列表
		 */
		Handler reFreshHandler = new Handler() {
			// Handles what 10 by updating the adapter and ending load-more, and what 11 by ending
			// refresh; other values are ignored.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FINISH: // 加载更多
					if (ListHolder.this.adapter != null) { 
						ListHolder.this.adapter.notifyDataSetChanged();
					}
					ListHolder.this.lv.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH: // 刷新数据
					if (ListHolder.this.adapter != null) { 
						ListHolder.this.adapter.notifyDataSetChanged();
					}
					ListHolder.this.lv.onRefreshComplete();
					break;
				}
			}
		};

		/**
		 * Both tags are final ints with constant initializers, so they can serve as case labels in
		 * handleMessage even though they are declared after it.
		 */
		private final int LOAD_DATA_FINISH = 10;

		private final int REFRESH_DATA_FINISH = 11;
	}
}
