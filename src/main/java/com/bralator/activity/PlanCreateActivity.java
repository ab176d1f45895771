/*
 * Builds a multi-day trip plan, one list of SingleSchedule entries per day, shown as rows under a
 * header with the city name and a day-count picker. With no planId it starts four empty days;
 * otherwise PlanHandler loads a saved PlanInfo and appends its days. Tapping a day row sends that
 * day's list to another screen and remembers its index in selectedDay, so onActivityResult can
 * swap in the edited list. The create button turns all days into a JSON array of am/pm/night id
 * lists and forwards it with the shared bundle.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.PlanCreateAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.PlanInfo;
import com.bralator.dto.SingleSchedule;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建日程规划页
 */
public class PlanCreateActivity extends BaseActivity implements View.OnClickListener{

	private int planId;
	private Bundle bundle;

	private PlanHandler planHandler;

	private View headerView;
	private TextView tvDays;
	private TextView tvCityName;
	
	/**
	 * Zero-based index into data; it must stay set between the row tap and the returning
	 * onActivityResult.
	 */
	private int selectedDay;// 当前选择的日程，便于传递数据后刷新当前日程数据，减少刷新量
	private Dialog daysDialog;

	private Button btnCreate;

	private ListView lv;
	private PlanCreateAdapter adapter;
	/**
	 * Each inner list is one day, in day order; the list count is the plan's day count.
	 */
	private List<List<SingleSchedule>> data = new ArrayList<List<SingleSchedule>>();// 保存当前出发城市，帮您制定**天的日程数据

	private String[] days;

	private RuntimeLogger logger = RuntimeLogger
			.getLog(PlanCreateActivity.class);

	/**
	 * Replaced by the server's PlanInfo on load; for a new plan it stays a default instance whose
	 * id is still sent on create.
	 */
	private PlanInfo scheduleInfo = new PlanInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_create);
		initTitle();
		init();
		getData();
	}

	private void initTitle() {
		new TopBar(this).showText(getResources().getString(R.string.schedule));
	}

	private void init() {
		planHandler = new PlanHandler();
		// Registered under a fixed key with the inherited handlerManager, which holds the request
		// callbacks.
		handlerManager.addHandler("planHandler", planHandler);

		// This one bundle is reused: later steps add keys to it and pass it on to the next
		// screens.
		bundle = getBundle();
		planId = bundle.getInt("planId", 0);

		days = getResources().getStringArray(R.array.schedule_days);

		btnCreate = (Button) findViewById(R.id.btn_create_schedule);
		btnCreate.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.schedule_create_lv);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.schedule_create_header, null);
		tvCityName = (TextView) headerView.findViewById(R.id.tv_name);
		tvCityName.setText(bundle.getString("cityName"));
		tvDays = (TextView) headerView.findViewById(R.id.tv_days);
		tvDays.setOnClickListener(this);

		// The header is added before setAdapter, which older ListView versions require, and it
		// shifts each day row down by one position.
		lv.addHeaderView(headerView);

		adapter = new PlanCreateAdapter(this, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < 1) {// 点击的是headerview
					return;
				}
				// Tapping position 3, for example, gives selectedDay 2 and daySort 3, the
				// one-based day number.
				selectedDay = position - 1;// 索引减1，因为有headerview，索引不对应
				HashMap<String, List<SingleSchedule>> map = new HashMap<String, List<SingleSchedule>>();
				logger.d("传递个下个页面的数据为："
						+ String.valueOf(data.get(position - 1)));
				map.put("planOneDay", data.get(position - 1));
				// The day's list goes inside a HashMap so it fits in the bundle as one
				// Serializable value.
				bundle.putSerializable("planOneDay", map);
				bundle.putInt("daySort", position);// 存储当前日程是第几日
				ActivityUtil.goPlanSet(PlanCreateActivity.this, bundle);
			}
		});
	}

	// 获取当前城市帮您规划日程的数据
	private void getData() {
		// Four empty lists match label days[3], so entry i of days stands for i + 1 days.
		if (planId == 0) {// 无定制规划，默认4天规划
			tvDays.setText(days[3]);
			for (int i = 1; i <= 4; i++) {
				List<SingleSchedule> scheduleOneDay = new ArrayList<SingleSchedule>();
				data.add(scheduleOneDay);
			}
			adapter.notifyDataSetChanged();
		} else {// 已有规划，从服务器获取
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", planId);
			new RestTask("http://203.0.113.18/api.php/Travel/newDetail.json", planHandler).get(urlVar, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_schedule:
			// For a loaded plan this is the server id; otherwise it is whatever the default
			// PlanInfo holds.
			bundle.putInt("planId", scheduleInfo.getId());
			String dataStr = getJsonStr();
			logger.d("发送的data=====" + dataStr);
			bundle.putString("planData", getJsonStr());
			ActivityUtil.goPlanSave(this, bundle);
			break;
		case R.id.tv_days:
			showDaysDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Each day becomes an object with a one-based name and three id arrays chosen by duration: 1
	 * to am, 2 to pm, 3 to night; any other duration is left out. For example, a day with ids 5,
	 * 7, 9 and durations 1, 3, 1 gives am [5, 9], pm [] and night [7].
	 */
	private String getJsonStr() {
		JSONArray dataArray = new JSONArray();// 所有的数据
		for (int i = 0; i < data.size(); i++) {
			List<SingleSchedule> scheduleOneDay = data.get(i);

			JSONArray am = new JSONArray();// 上午时段数据
			JSONArray pm = new JSONArray();// 下午时段数据
			JSONArray night = new JSONArray();// 夜晚时段数据

			for (int j = 0; j < scheduleOneDay.size(); j++) {
				SingleSchedule singleSchedule = scheduleOneDay.get(j);
				int duration = singleSchedule.getDuration();
				switch (duration) {
				case 1:
					am.put(singleSchedule.getId());
					break;
				case 2:
					pm.put(singleSchedule.getId());
					break;
				case 3:
					night.put(singleSchedule.getId());
					break;
				default:
					break;
				}
			}

			try {
				JSONObject dataOneDay = new JSONObject();
				dataOneDay.put("name", getString(R.string.schedule_day, i + 1));
				dataOneDay.put("am", am);
				dataOneDay.put("pm", pm);
				dataOneDay.put("night", night);
				dataArray.put(dataOneDay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return dataArray.toString();
	}

	private void showDaysDialog() {
		// The dialog is built once and reused, and the show call is skipped if it is already
		// visible.
		if (daysDialog == null) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setItems(days, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvDays.setText(days[which]);
					// 根据选择的天数进行类表的创建
					int maxIndex = data.size() - 1;
					if (which <= maxIndex) {// 小于当前存在的天数
						for (int i = maxIndex; i > which; i--) {
							data.remove(i);
						}
					} else {
						for (int i = maxIndex + 1; i <= which; i++) {
							List<SingleSchedule> scheduleOneDay = new ArrayList<SingleSchedule>();
							data.add(scheduleOneDay);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			daysDialog = b.create();
		}
		if (!daysDialog.isShowing()) {
			daysDialog.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 marks a returned day. The Intent parameter hides the field, so the list is
		// reached as this.data.
		if (resultCode == 1) {
			HashMap<String, List<SingleSchedule>> map = (HashMap<String, List<SingleSchedule>>) data
					.getSerializableExtra("scheduleData");
			// The slot remembered at tap time is replaced as a whole, not merged.
			this.data.set(selectedDay, map.get("scheduleData"));// 替换当前天数的数据
			logger.d("data====" + this.data);
			adapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Its JSON is parsed into a PlanInfo. It shows a progress dialog before the request and hides
	 * it once the request completes.
	 */
	private class PlanHandler extends RestHandler {

		protected PlanHandler() {
			super(PlanInfo.class, PlanCreateActivity.this);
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
			logger.d("信息---------json=====" + restMessage.json);

			scheduleInfo = (PlanInfo) restMessage.result;
			tvDays.setText(getString(R.string.days, scheduleInfo.getDays()));
			// Appends to data, which is still empty on this path because getData adds default days
			// only when planId is 0.
			data.addAll(scheduleInfo.getInfoList());
			adapter.notifyDataSetChanged();

		}
	}

}
