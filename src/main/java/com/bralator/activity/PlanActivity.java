/*
 * Lists the plans for one target, fetched from the server by target_id. A placeholder plan with id
 * 0 is always inserted first, and the fetched plans are appended after it. Tapping any row opens
 * the plan-create screen with the launch bundle plus that row's planId.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralator.R;
import com.bralator.activity.adapter.PlanAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Plan;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lv;
	private List<Plan> data;
	private PlanAdapter adapter;
	private PlanListHandler planListHandler;
	private int targetId;
	private RuntimeLogger logger = RuntimeLogger.getLog(PlanActivity.class);

	public PlanActivity() {
		// Created in the constructor, so the adapter built in init wraps the same list that the
		// handler later appends to.
		data = new ArrayList<Plan>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		initTop();
		init();
		getData();
	}

	private void initTop() {
		TopBar topBar = new TopBar(PlanActivity.this);
		topBar.showText(PlanActivity.this.getString(R.string.schedule));
	}

	private void init() {
		// targetId and cityName come from the launch bundle; cityName is used only by the adapter.
		targetId = getBundle().getInt("targetId");
		String cityName = getBundle().getString("cityName");
		planListHandler = new PlanListHandler();
		handlerManager.addHandler("planListHandler", planListHandler);
		lv = (ListView) findViewById(R.id.plan_lv);
		adapter = new PlanAdapter(this, data, cityName);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private void getData() {
		// The placeholder goes in before the request so it always sits at position 0.
		addDefaultData();
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("target_id", targetId);
		RestTask rt = new RestTask("http://203.0.113.1/api.php/Travel/detailLists.json", planListHandler);
		rt.get(urlVar, null);
	}

	private void addDefaultData() {
		Plan defaultPlan = new Plan();
		// id 0 marks the placeholder, so tapping it passes planId 0 to the plan-create screen.
		defaultPlan.setId(0);
		data.add(defaultPlan);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Adds planId to the bundle this screen was launched with, so targetId and cityName go
		// along to the next screen.
		Bundle b = getBundle();
		int scheduleId = data.get(position).getId();
		b.putInt("planId", scheduleId);
		ActivityUtil.goPlanCreate(PlanActivity.this, b);
	}

	private class PlanListHandler extends RestHandler {
		protected PlanListHandler() {
			super(Plan.class, PlanActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			PlanActivity.this.showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			PlanActivity.this.dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("json=====" + restMessage.json);
			@SuppressWarnings("unchecked")
			List<Plan> result = (List<Plan>) restMessage.result;
			// With a null result only the placeholder remains; fetched plans are appended after it
			// in reply order.
			if (null != result) {
				data.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
