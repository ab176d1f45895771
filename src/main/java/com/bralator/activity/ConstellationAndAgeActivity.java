/*
 * Edits the user's birthday. Tapping the age or constellation field reveals a date picker panel,
 * and the picker keeps dateString current. Confirming sends the chosen day as seconds since the
 * epoch in a PUT to the user-info endpoint. The picker starts at today, so confirming without
 * moving it sends today's date. ConstellationAndAgeHandler shows a progress dialog during the
 * request and closes the screen on success.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.DateUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;
import com.umeng.socialize.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConstellationAndAgeActivity extends BaseActivity implements
		View.OnClickListener, DatePicker.OnDateChangedListener {
	private WightHolder wightHolder;
	/**
	 * The day picked as year-month-day text; it starts as today in yyyy-MM-dd form.
	 */
	private String dateString;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age_and_constellation);
		initView();

	}

	private void initView() {
		String title = getResources().getString(R.string.edit_age);
		TopBar tp = new TopBar(this);
		tp.showText(title);
		wightHolder = new WightHolder();
		Bundle bundle = this.getBundle();
		wightHolder.ageCancelTxt.setOnClickListener(this);
		wightHolder.ageOkTxt.setOnClickListener(this);
		wightHolder.ageEdTxt.setOnClickListener(this);
		wightHolder.constellationEdTxt.setOnClickListener(this);
		// The current age and constellation texts come from the caller's bundle and are only
		// displayed.
		wightHolder.ageEdTxt.setText(bundle.getString("age"));
		wightHolder.constellationEdTxt.setText(bundle
				.getString("constellation"));
		Date dateToday = DateUtil.getToday();
		wightHolder.datePicker.init(DateUtil.getYear(dateToday),
				DateUtil.getMonth(dateToday), DateUtil.getDay(dateToday), this);
		dateString = DateUtil.format(dateToday, "yyyy-MM-dd");

	}

	private void putData(String token, long brithday) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("birthday", brithday);
		RestTask rt = new RestTask(
				"http://203.0.113.10/api.php/User/updateInfo.json",wightHolder.constellationAndAgeHandler);
		rt.put(params, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.age_edit:
			wightHolder.dateLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.constellation_edit:
			wightHolder.dateLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.age_cancel:
			wightHolder.dateLinear.setVisibility(View.GONE);
			break;
		case R.id.age_ok:
			String token = SharedPreferenceUtil.getToken();
			// The panel is hidden and the request sent only when checkNotLogin reports a login.
			if (!checkNotLogin(token)) {
				wightHolder.dateLinear.setVisibility(View.GONE);
				Log.e("mh", "dateString---------" + dateString);
				if (!StringUtil.isEmpty(dateString)) {
					// birthday in seconds
					long birth = DateUtil.toDate(dateString, "yyyy-MM-dd")
							.getTime() / 1000L;
					putData(token, birth);
				}
			}
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, so one is added; the parts are not zero-padded, so month 0
		// and day 5 give year-1-5.
		dateString = new StringBuilder(String.valueOf(year)).append("-")
				.append(monthOfYear + 1).append("-").append(dayOfMonth)
				.toString();

	}
	private class ConstellationAndAgeHandler extends RestHandler {

		protected ConstellationAndAgeHandler() {
			super(null,ConstellationAndAgeActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(true);
		}
		
		@Override
		public void success(RestMessage restMessage) {
			// Finishing on success returns to the previous screen without setting a result.
			ConstellationAndAgeActivity.this.finish();
		}
		
		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		
	}
	
	private class WightHolder {
		/**
		 * Registers the handler and binds all views; it is created in initView after
		 * setContentView, so findViewById can find them.
		 */
		public WightHolder(){
			constellationAndAgeHandler = new ConstellationAndAgeHandler();
			ConstellationAndAgeActivity.this.handlerManager.addHandler("constellationAndAgeHandler", constellationAndAgeHandler);
			ageEdTxt = (TextView) findViewById(R.id.age_edit);
			constellationEdTxt = (TextView) findViewById(R.id.constellation_edit);
			dateLinear = (LinearLayout) findViewById(R.id.choice_date_linear);
			ageCancelTxt = (TextView) findViewById(R.id.age_cancel);
			ageOkTxt = (TextView) findViewById(R.id.age_ok);
			datePicker = (DatePicker) findViewById(R.id.date_choice_for_age);
		}
		 ConstellationAndAgeHandler constellationAndAgeHandler;
		TextView ageEdTxt;
		TextView constellationEdTxt;
		LinearLayout dateLinear;
		TextView ageCancelTxt;
		TextView ageOkTxt;
		DatePicker datePicker;
	}
	
}
