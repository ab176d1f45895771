/*
 * Lets the user pick one schedule from a paged list filtered by category, and hands it back to the
 * calling screen. The category radio buttons are filled from a cached home response stored in the
 * local database, and each button's tag carries its category id. Checking a button, pulling to
 * refresh and scrolling for more all go through getData. getData sends a GET with the shared
 * urlVar map and a message whose what code tells ScheduleListHandler whether to replace or append
 * rows in data. Tapping add in a row returns the chosen schedule with result code 2 and finishes.
 */
package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bralator.R;
import com.bralator.activity.adapter.ChooseScheduleAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Category;
import com.bralator.dto.HomeData;
import com.bralator.dto.ScheduleList;
import com.bralator.dto.SingleSchedule;
import com.bralator.entity.NetCache;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.json.JsonWrapper;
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

public class ChooseScheduleActivity extends BaseActivity implements
		AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener {
	/**
	 * 套餐列表
	 */
	private List<Category> categoryList = new ArrayList<Category>();
	/**
	 * Rows backing the adapter; the same list instance is handed to ChooseScheduleAdapter, so it
	 * is only changed in place and then notifyDataSetChanged is called.
	 */
	private List<SingleSchedule> data = new ArrayList<SingleSchedule>();
	private EntityTemplate<NetCache> entityTemplate;
	/**
	 * Query parameters reused by every request: listRows, area_id and country_id are set once in
	 * init, firstRow is overwritten on each call, and category_id, once set, stays for later
	 * requests.
	 */
	private final Map<String, Object> urlVar = new HashMap<String, Object>();
	private RuntimeLogger logger = RuntimeLogger
			.getLog(ChooseScheduleActivity.class);
	private RadioGroup rg;
	/**
	 * Zero means no category has been picked yet, and getData then leaves category_id out.
	 */
	private int categoryId = 0;
	private AutoReFreshListView lv;
	private ScheduleListHandler scheduleListHandler;
	private ChooseScheduleAdapter adapter;

	/**
	 * Receives the ScheduleList responses for every request issued by getData.
	 */
	private class ScheduleListHandler extends RestHandler {

		protected ScheduleListHandler() {
			super(ScheduleList.class, ChooseScheduleActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			// 2: refresh, 1: load more
			showProgressDialog(msg.what == 2
					|| msg.what == 1);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
			if (msg.what == 2) {
				lv.onRefreshComplete();
			} else if (msg.what == 1) {
				lv.onLoadMoreComplete();
			}
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("json===" + restMessage.json);
			ScheduleList result = (ScheduleList) restMessage.result;
			// A missing result turns off paging and ends both pull states so the list does not
			// stay in a loading state.
			if (result == null) {
				lv.setCanLoadMore(false);
				lv.setAutoLoadMore(false);
				lv.onRefreshComplete();
				lv.onLoadMoreComplete();
			} else {
				boolean hasAllData=false;
				// The message code decides the merge: 1 appends the next page, 2 replaces
				// everything, and any other code appends without touching the pull indicators.
				switch (restMessage.msg.what) {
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
					data.addAll(result.getLists());
					adapter.notifyDataSetChanged();
					break;

				}
				
				// Paging stays enabled only while fewer rows are held than the server's count. For
				// example, with a count of 25 and 20 rows held load more stays on, and at 25 rows
				// it turns off.
				if (data.size() < result.getCount()) {
					hasAllData = true;
				}
				lv.setCanLoadMore(hasAllData);
				lv.setAutoLoadMore(hasAllData);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_schedule);
		initTitle();
		init();
		// Category data must be applied before checkFirstRB, because checking a button fires
		// onCheckedChanged, which parses the tag set here and starts the first refresh.
		getCategoryData();
		checkFirstRB();
	}

	/**
	 * 默认选中第一个分类
	 */
	private void checkFirstRB() {
			((RadioButton) rg.getChildAt(0)).setChecked(true);
	}

	private void initTitle() {
		TopBar t = new TopBar(this);
		String title = getString(R.string.choose_schedule);
		t.showText(title);
	}

	private void init() {
		scheduleListHandler = new ScheduleListHandler();
		handlerManager.addHandler("scheduleListHandler", scheduleListHandler);
		entityTemplate = new EntityTemplate<NetCache>(this, NetCache.class);
		int cityId = SharedPreferenceUtil.getCityId();
		int countryId = SharedPreferenceUtil.getCountryId();
		urlVar.put("listRows", 10);
		urlVar.put("area_id", cityId);
		urlVar.put("country_id", countryId);
		rg = (RadioGroup) this.findViewById(R.id.choose_schedule_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View rb = group.findViewById(checkedId);
				// The tag is the category id stored by getCategoryData; a newly checked category
				// reloads from row zero as a refresh.
				categoryId = Integer.valueOf(rb.getTag().toString());
				Message msg = scheduleListHandler.obtainMessage(2);
				getData(0, msg); 
			}

		});
		lv = (AutoReFreshListView) findViewById(R.id.choose_schedule_lv);
		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setCanLoadMore(true);

		
		lv.setOnRefreshListener(this);
		lv.setOnLoadListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UMStatisticUtil.onEvent(ChooseScheduleActivity.this, "Enjoy", "详情浏览量");
				Bundle bundle = new Bundle();
				// Indexes data with position minus one, so list positions are taken to be one
				// ahead of the rows in data.
				bundle.putInt("enjoyId", data.get(position-1).getId());
			
				ActivityUtil.goEnjoyDetail(ChooseScheduleActivity.this, bundle);
			}
			
		});
		
		ChooseScheduleAdapter.OnAddCallBack callBack = new ChooseScheduleAdapter.OnAddCallBack() {

			@Override
			public void add(SingleSchedule schedule) {
				// The chosen schedule is added to this activity's incoming bundle under
				// scheduleData and returned with result code 2.
				Bundle bundle = getBundle();
				bundle.putSerializable("scheduleData", schedule);
			
				Intent intent=new Intent();			
				intent.putExtras(bundle);
				ChooseScheduleActivity.this.setResult(2,intent);
				 ChooseScheduleActivity.this.finish();
			}
			
		};
		// Ids passed in under scheduleIdListOneDay are given to the adapter along with data and
		// the add callback.
		List<Integer> choosenScheduleIdList = getBundle().getIntegerArrayList("scheduleIdListOneDay");
		adapter = new ChooseScheduleAdapter(this, data, callBack,choosenScheduleIdList);
		lv.setAdapter(adapter);

	}

	private void getCategoryData() {
		try {
			// Category names come from the locally cached response of the home request, looked up
			// by its url, not from a new network call.
			NetCache netCache = entityTemplate.select(
					"url = ?",
					"http://203.0.113.18/api.php/Base/home.json");
			JsonWrapper jsonWrapper = new JsonWrapper();
			HomeData homeData = jsonWrapper.decode(netCache.getResult(),
					HomeData.class);
			if (homeData != null) {
				categoryList = homeData.getInfoList();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			// Buttons beyond the number of categories are hidden. For example, with 3 categories
			// and 5 buttons, buttons 3 and 4 become invisible and get no tag.
			if (i > categoryList.size() - 1) {
				rb.setVisibility(View.INVISIBLE);
			} else {
				rb.setVisibility(View.VISIBLE);
				Category btnInfo = categoryList.get(i);
				rb.setText(btnInfo.getName());
				rb.setTag(btnInfo.getId());
			}

		}
	}

	private void getData(int firstRow, Message msg) {
		urlVar.put("firstRow", firstRow);
		if (categoryId != 0) {
			urlVar.put("category_id", categoryId);
		}
		RestTask rt = new RestTask(
			"http://203.0.113.10/api.php/Travel/newLists.json",scheduleListHandler);
		rt.get(urlVar,msg);

	}

	@Override
	public void onLoadMore() {
		Message msg = scheduleListHandler.obtainMessage(1);
		// The next page starts at the number of rows already held, so 20 rows loaded gives
		// firstRow 20 with listRows 10.
		getData(data.size(), msg);
	}

	@Override
	public void onRefresh() {
		Message msg = scheduleListHandler.obtainMessage(2);
		getData(0, msg);
	}

}
