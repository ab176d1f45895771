/*
 * Lets the user pick one filter option and returns it to the calling screen. init reads the title
 * and fliterType from the launch bundle, then sets up the list and its click handler. getData
 * first lists a "none" option with id 0; it then loads age groups from resources for type 2, or
 * requests jobs (type 1) or constellations (type 3) from the server, and the handler appends
 * those. Tapping a row returns its type, name and id with result code 1 and closes the screen.
 */
package com.bralator.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralator.R;
import com.bralator.activity.adapter.FilterOptionAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.EnjoyFilterOption;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateGuideFliterActivity extends BaseActivity {
	private ListView lv;
	private FilterOptionAdapter adapter;
	/**
	 * Filled only on the age-group path; server options go to the adapter directly.
	 */
	private List<EnjoyFilterOption> data = new ArrayList<EnjoyFilterOption>();
	private GuideFliterHandler guideFliterHandler;
	private int fliterType;
	private RuntimeLogger logger = RuntimeLogger
			.getLog(PrivateGuideFliterActivity.class);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fliter_guide);
		init();
		getData();
	}

	private void init() {
		guideFliterHandler = new GuideFliterHandler();
		handlerManager.addHandler("guideFliterHandler", guideFliterHandler);
		Bundle bundle = getBundle();
		new TopBar(this).showText(bundle.getString("fliterTitle"));
		fliterType = bundle.getInt("fliterType");
		lv = (ListView) findViewById(R.id.lv);
		adapter = new FilterOptionAdapter(this, R.layout.item_private_guide_fliter, false);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The extras carry the filter type this screen was opened with, plus the chosen
				// option's name and id.
				EnjoyFilterOption option = adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("fliterType", fliterType);
				data.putExtra("fliterContent", option.getName());
				data.putExtra("fliterId", option.getId());
				// Result code 1, not RESULT_OK, is what the caller receives with these extras.
				setResult(1, data);
				finish();
			}

		});
	}

	private void getData() {
		EnjoyFilterOption option = new EnjoyFilterOption();
		option.setId(0);
		option.setName(getString(R.string.none));
		// Added before any other source, so the "none" option with id 0 is always the first row.
		adapter.addSingleOption(option);
		adapter.notifyDataSetChanged();

		if(fliterType == 2){
			getAgeGroupData();
		}
		else{
			Map<String, Object> urlVar = new HashMap<String, Object>();
			String url = null;
			// fliterType 1 selects the job list and 3 the constellation list; 2 never reaches
			// here.
			switch (fliterType) {
			case 1:
				url = "http://203.0.113.10/api.php/Guide/job.json";
				break;
			case 3:
				url = "http://203.0.113.10/api.php/Guide/constellation.json";
				break;
			}

			new RestTask(url, guideFliterHandler).get(urlVar, null);
		}

	}

	private void getAgeGroupData() {
		Resources res = getResources();
		// Ids and names are paired by index, so the name array must be at least as long as the id
		// array, or the loop throws ArrayIndexOutOfBoundsException.
		int[] ageGroupIdArray = res.getIntArray(R.array.age_group_id_array);
		String[] ageGroupArray = res.getStringArray(R.array.age_group_array);
		for (int i = 0; i < ageGroupIdArray.length; i++) {
			EnjoyFilterOption option = new EnjoyFilterOption();
			option.setId(ageGroupIdArray[i]);
			option.setName(ageGroupArray[i]);
			data.add(option);
		}
		adapter.addOption(data);
		adapter.notifyDataSetChanged();
	}

	private class GuideFliterHandler extends RestHandler {

		protected GuideFliterHandler() {
			super(EnjoyFilterOption.class, PrivateGuideFliterActivity.this);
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
			logger.d("json=====" + restMessage.json);

			@SuppressWarnings("unchecked")
			List<EnjoyFilterOption> result = (List<EnjoyFilterOption>) restMessage.result;
			// On a null result the list keeps only the "none" option.
			if (result != null) {
				adapter.addOption(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
