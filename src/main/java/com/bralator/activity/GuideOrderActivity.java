/*
 * Shows a guide order screen in one of two modes, chosen by the orderId extra: a new-order form
 * for the guide given by privateGuideId, or a read-only view of an existing order. onCreate reads
 * the extras, builds a GuideOrderHolder that looks up the views and registers three REST handlers,
 * then sends one request whose handler fills the views. In new-order mode the get handler stores
 * the guide info, draws it and only then binds listeners, so dates, server count, car choice and
 * car days all feed refreshCost, which recomputes the prices. The pay button validates the form,
 * posts the order and, on success, opens the payment screen with the returned order id.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.GuideOrderInfo;
import com.bralator.dto.OrderInfo;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.RegexUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 导游下单
 */
public class GuideOrderActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private final RuntimeLogger logger = RuntimeLogger
			.getLog(GuideOrderActivity.class);
	private TopBar topBar;
	/**
	 * Guide id sent to both the order-info and the save request; it comes from the privateGuideId
	 * extra.
	 */
	private int id;
	/**
	 * Zero means a new order is being placed; any other value is an existing order that is shown
	 * read-only.
	 */
	private int orderId;
	private GuideOrderHolder holder;
	/**
	 * Built lazily on the first car-choice click and reused after that, so its listener and items
	 * are created only once.
	 */
	private Dialog useCarDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because the holder's field initializers call
		// findViewById when the holder is constructed.
		setContentView(R.layout.activity_order_guide);
		this.initArgs();
		this.initView();
		// Must run after initView: the REST tasks and handlers it uses are fields of the holder.
		this.getData();
	}

	private void getData() {
		// With no orderId extra, initArgs leaves this at 0 and the guide's order form is loaded
		// instead of an order's details.
		if (orderId != 0) {
			this.infoGuideOrder();
		} else {
			this.getGuideOrder();
		}
	}

	@Override
	public void onClick(View v) {
		// Only views wired in bindListener reach this switch, and bindListener runs only after
		// guide data arrives, so none of these cases fire in read-only mode.
		switch (v.getId()) {
		case R.id.tv_start_time:
			holder.showDateDialog(holder.tvStartDate);
			break;
		case R.id.tv_end_time:
			holder.showDateDialog(holder.tvEndDate);
			break;
		case R.id.tv_server_number:
			holder.showServerNumDialog();
			break;
		case R.id.tv_chartered_car_no:
		// Both the yes and the no car rows open the same choice dialog, so the user can switch the
		// choice in either direction.
		case R.id.tv_chartered_car_yes:
			holder.showUseCarDialog();
			break;
		case R.id.tv_pay_now:
			// Nothing is posted unless every required field passes; checkOrder has already shown a
			// toast for the first failure.
			if (this.checkOrder())
				this.saveGuideOrder();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only etCarDays registers this watcher, so each edit to the car days recalculates every
		// price summary.
		holder.refreshCost();
	}

	private void initArgs() {
		Bundle bundle = this.getBundle();
		id = bundle.getInt("privateGuideId");
		// The explicit default of 0 keeps the new-order mode when the extra is absent.
		orderId = bundle.getInt("orderId", 0);
	}

	private void initView() {
		int resId = R.string.order_server_title;
		// The detail title replaces the order title only when an existing order is being viewed.
		if (orderId != 0)
			resId = R.string.order_detail;
		topBar = new TopBar(this).showText(this.getString(resId));// 设置显示标题
		holder = new GuideOrderHolder();
	}

	/**
	 * 获取导游下单数据
	 */
	private void getGuideOrder() {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("id", id);
		// The guide id is sent as a URL variable; the response goes to getHandler, which fills the
		// form.
		holder.getRest.get(urlVar, null);
	}

	/**
	 * 获取订单详情
	 */
	private void infoGuideOrder() {
		// The detail request is sent only when checkNotLogin returns false, and it carries the
		// stored token along with the order id.
		if (!checkNotLogin()) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", orderId);
			urlVar.put("token", SharedPreferenceUtil.getToken());
			holder.infoRest.get(urlVar, null);
		}
	}

	/**
	 * 检验必填项
	 */
	private boolean checkOrder() {
		// Checks run in a fixed order (start date, end date, name, phone presence, phone format,
		// WeChat) and only the first failure is reported. Car days are not checked here.
		boolean check = false;
		CharSequence startDate = holder.tvStartDate.getText();
		CharSequence endDate = holder.tvEndDate.getText();
		Editable name = holder.etName.getText();
		Editable phone = holder.etPhone.getText();
		Editable weixin = holder.etWeixin.getText();

		if (TextUtils.isEmpty(startDate)) {
			CommonUtil.shortMakeText(this, R.string.start_time_is_null);
		} else if (TextUtils.isEmpty(endDate)) {
			CommonUtil.shortMakeText(this, R.string.end_time_is_null);
		} else if (TextUtils.isEmpty(name)) {
			CommonUtil.shortMakeText(this, R.string.require_username);
		} else if (TextUtils.isEmpty(phone)) {
			CommonUtil.shortMakeText(this, R.string.require_tel);
		} else if (!RegexUtil.checkMobile(phone.toString())) {
			CommonUtil.shortMakeText(this, R.string.error_tel);
		} else if (TextUtils.isEmpty(weixin)) {
			CommonUtil.shortMakeText(this, R.string.require_wechat);
		} else {
			check = true;
		}

		return check;
	}

	/**
	 * 保存导游订单数据
	 */
	private void saveGuideOrder() {
		// The order is posted only when checkNotLogin returns false.
		if (!checkNotLogin()) {
			// 代理人数
			String serverNum = StringUtil.convertString(holder.tvServerNum
					.getText());

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", id);
			param.put("token", SharedPreferenceUtil.getToken());
			// The server count text comes from serverNumArray entries such as "1" or "2", which is
			// why it is parsed as an integer.
			param.put("number", Integer.valueOf(serverNum));
			// This depends on hasCar, the guide's car availability taken from have_car, rather
			// than on which car layout is currently visible.
			if (holder.hasCar) {
				String carDaysStr = StringUtil
						.convertString(holder.etCarDays.getText());
				param.put("car_qty", carDaysStr);
			}
			param.put("name", StringUtil.convertString(holder.etName.getText()));
			param.put("tel", StringUtil.convertString(holder.etPhone.getText()));
			param.put("wechat",
					StringUtil.convertString(holder.etWeixin.getText()));
			param.put("begin_date",
					StringUtil.convertString(holder.tvStartDate.getText()));
			param.put("end_date",
					StringUtil.convertString(holder.tvEndDate.getText()));

			// The response reaches saveHandler, which opens the payment screen.
			holder.saveRest.post(param, null);
		}
	}

	/**
	 * 数据处理类.<br>;
	 * 该类只用于处理控件数据的展示，获取
	 */
	private class GuideOrderHolder {

		/** 当前头部数据 */
		final GuideOrderGetHandler getHandler = new GuideOrderGetHandler();
		/** 触发下单行为 */
		final GuideOrderSaveHandler saveHandler = new GuideOrderSaveHandler();
		/**
		 * Receives the existing-order details and fills the form in read-only mode.
		 */
		final GuideOrderInfoHandler infoHandler = new GuideOrderInfoHandler();
		/** 添加订单 */
		final RestTask saveRest = new RestTask("http://203.0.113.10/api.php/Guide/order.json",
				saveHandler);
		/**
		 * Fetches the guide's pricing and limits for a new order; its handler is getHandler.
		 */
		final RestTask getRest = new RestTask("http://203.0.113.10/api.php/Guide/orderInfo.json",
				getHandler);
		/** 订单详情 */
		final RestTask infoRest = new RestTask("http://203.0.113.10/api.php/User/orderDetail.json",
				infoHandler);
		/**
		 * Null until getHandler succeeds; refreshCost reads the guide price and car price from it.
		 */
		GuideOrderInfo orderInfo;
		/**
		 * Set in showData from have_car == 1. It gates the car dialog, the car cost and the
		 * car_qty parameter.
		 */
		boolean hasCar;
		/**
		 * Holds the choices "1" through the guide's number, for example {"1","2","3"} when number
		 * is 3.
		 */
		String[] serverNumArray;
		/**
		 * These lookups run when the holder is constructed, so the holder must be created after
		 * setContentView.
		 */
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvDate = (TextView) findViewById(R.id.tv_date);
		TextView tvStartDate = (TextView) findViewById(R.id.tv_start_time);
		TextView tvEndDate = (TextView) findViewById(R.id.tv_end_time);
		TextView tvGuidePrice = (TextView) findViewById(R.id.tv_guide_price);
		TextView tvServerNum = (TextView) findViewById(R.id.tv_server_number);
		TextView tvServerDays = (TextView) findViewById(R.id.tv_server_days);
		LinearLayout layoutUseCarNo = (LinearLayout) findViewById(R.id.layout_chartered_car_no);
		TextView tvUseCarNo = (TextView) findViewById(R.id.tv_chartered_car_no);
		LinearLayout layoutUseCarYes = (LinearLayout) findViewById(R.id.layout_chartered_car_yes);
		TextView tvUseCarYes = (TextView) findViewById(R.id.tv_chartered_car_yes);
		TextView tvCarPrice = (TextView) findViewById(R.id.tv_chartered_car_price);
		EditText etCarDays = (EditText) findViewById(R.id.et_chartered_car_days);
		TextView tvGuidePriceSummary = (TextView) findViewById(R.id.tv_total_guide_price);
		TextView tvCarPriceSummary = (TextView) findViewById(R.id.tv_total_car_price);
		TextView tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		EditText etName = (EditText) findViewById(R.id.et_name);
		EditText etPhone = (EditText) findViewById(R.id.et_domestic_phone);
		EditText etWeixin = (EditText) findViewById(R.id.et_weixin_account);
		TextView tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
		TextView tvPayNow = (TextView) findViewById(R.id.tv_pay_now);
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.layout_bottom);

		private GuideOrderHolder() {
			// Starts the amount due at zero until refreshCost or the detail handler replaces it.
			tvNeedPay.setText(getString(R.string.need_pay, 0F));
			// 注册
			handlerManager.addHandler("guideOrderInfoHandler", infoHandler);
			handlerManager.addHandler("guideOrderGetHandler", getHandler);
			handlerManager.addHandler("guideOrderSaveHandler", saveHandler);
		}

		/**
		 * Called only from the get handler after orderInfo and serverNumArray are set, so the
		 * click and text paths that read them cannot run earlier.
		 */
		private void bindListener() {
			tvStartDate.setOnClickListener(GuideOrderActivity.this);
			tvEndDate.setOnClickListener(GuideOrderActivity.this);
			tvServerNum.setOnClickListener(GuideOrderActivity.this);
			tvUseCarNo.setOnClickListener(GuideOrderActivity.this);
			tvUseCarYes.setOnClickListener(GuideOrderActivity.this);
			tvPayNow.setOnClickListener(GuideOrderActivity.this);
			etCarDays.addTextChangedListener(GuideOrderActivity.this);
		}

		private void showData() {
			GuideOrderInfo info = orderInfo;
			if (info != null) {
				int num = info.getNumber();
				// A non-positive number gives an empty array, which leaves the server-count dialog
				// with no items.
				if (num > 0)
					serverNumArray = new String[num];
				else
					serverNumArray = new String[0];
				for (int i = 0; i < serverNumArray.length; i++) {
					serverNumArray[i] = String.valueOf(i + 1);
				}

				tvTitle.setText(info.getTitle());
				// The order time arrives in seconds and is multiplied by 1000 to get milliseconds
				// before formatting.
				tvDate.setText(DateUtil.format(info.getOrdertime() * 1000L,
						"yyyy-MM-dd"));
				String guidePrice = getString(R.string.unit_rmb_days,
						CommonUtil.formatMoney(info.getPrice()));
				tvGuidePrice.setText(guidePrice);
				this.hasCar = info.getHave_car() == 1;
				if (this.hasCar) {
					// 是否包车
					tvUseCarNo.setText(R.string.chartered_car_no);
				} else {
					// Without car service, the no-car row shows a notice and is disabled, and the
					// car price is forced to 0 so any car total stays 0.
					tvUseCarNo.setText(R.string.no_car_server);
					tvUseCarNo.setEnabled(false);
					info.setCarPrice(0F);
				}
				String carPrice = getString(R.string.unit_rmb_days,
						CommonUtil.formatMoney(info.getCarPrice()));
				tvCarPrice.setText(carPrice);

				// Recomputes the totals right away with whatever dates are currently shown.
				this.refreshCost();
			}
		}

		private void showDateDialog(TextView tv) {
			DatePickerDialog dateDialog;
			// A dialog stored in the view's tag is reused if present; otherwise a new one starts
			// at the date parsed from the view's text.
			if (tv.getTag() == null) {
				Calendar cal = DateUtil.getCalendar(tv.getText().toString(),
						"yyyy-MM-dd");
				int year = cal.get(Calendar.YEAR);
				int monthOfYear = cal.get(Calendar.MONTH);
				int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
				dateDialog = new DatePickerDialog(GuideOrderActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker datePicker,
									int year, int monthOfYear, int dayOfMonth) {
								// Calendar months are 0-based, so one is added, and nothing is
								// zero-padded: month index 2 and day 5 give text ending in "-3-5".
								String dateStr = new StringBuilder().append(
										year).append("-").append(monthOfYear + 1)
										.append("-").append(dayOfMonth)
										.toString();
								// The second argument is true when the start field is being
								// edited, which picks the comparison rule in checkDateSet.
								if (checkDateSet(dateStr,
										tv.getId() == R.id.tv_start_time)) {
									tv.setText(dateStr);
									refreshCost();
								}
							}
						}, year, monthOfYear, dayOfMonth);
			} else {
				dateDialog = (DatePickerDialog) tv.getTag();
			}

			if (!dateDialog.isShowing())
				dateDialog.show();
		}

		/**
		 * Returns true only if the picked date is no earlier than the current time plus 8 hours
		 * and is ordered correctly against the other date. On rejection the toast suggests a day
		 * one day past that cutoff.
		 */
		private boolean checkDateSet(String dateStr, boolean start) {
			boolean check = false;
			Calendar currrentCal = DateUtil.getCalendar(dateStr,
					"yyyy-MM-dd");
			Calendar earliestCal = Calendar.getInstance();
			earliestCal.add(Calendar.HOUR, 8);

			if (currrentCal.before(earliestCal)) {
				earliestCal.add(Calendar.DAY_OF_MONTH, 1);
				String earliestStr = DateUtil.format(earliestCal.getTime(),
						"yyyy\u5e74MM\u6708dd\u65e5");
				Toast.makeText(
						GuideOrderActivity.this,
						getString(R.string.earlier_than_earliest_time,
								earliestStr), Toast.LENGTH_SHORT).show();
			} else {
				// Compares against the other field; if that field is still empty, the date is
				// accepted on the cutoff check alone.
				String anotherDateStr = start ? tvEndDate.getText().toString()
						: tvStartDate.getText().toString();
				if (TextUtils.isEmpty(anotherDateStr)) {
					check = true;
				} else {
					Calendar anotherCal = DateUtil.getCalendar(anotherDateStr,
							"yyyy-MM-dd");
					// For a start date, after is true when it is on or before the end date. For an
					// end date, after is true when it is before the start date. So start=true
					// needs after=true and start=false needs after=false, and a start equal to the
					// end date is accepted.
					boolean after = start ? currrentCal.compareTo(anotherCal) <= 0
							: currrentCal.compareTo(anotherCal) < 0;
					if (start != after) {
						Toast.makeText(
								GuideOrderActivity.this,
								start ? R.string.start_time_after_end
										: R.string.end_time_before_start,
								Toast.LENGTH_SHORT).show();
					} else {
						check = true;
					}

				}
			}

			return check;
		}

		/**
		 * Shows exactly one of the two car rows: the yes row when a car is used, the no row
		 * otherwise.
		 */
		private void setUseCar(boolean use) {
			if (use) {
				layoutUseCarNo.setVisibility(View.GONE);
				layoutUseCarYes.setVisibility(View.VISIBLE);
			} else {
				layoutUseCarNo.setVisibility(View.VISIBLE);
				layoutUseCarYes.setVisibility(View.GONE);
			}
		}

		private void showServerNumDialog() {
			Dialog dialog = null;
			// The dialog is built once and cached in the view's tag, so its item list is the
			// serverNumArray present at first click.
			if (tvServerNum.getTag() == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GuideOrderActivity.this);
				android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The which index maps straight to the array, so index 0 sets "1".
						tvServerNum.setText(serverNumArray[which]);
						refreshCost();
					}
				};
				dialog = builder.setTitle(R.string.server_number).setItems(serverNumArray, listener).create();
				tvServerNum.setTag(dialog);
			} else {
				dialog = (Dialog) tvServerNum.getTag();
			}

			if (!dialog.isShowing())
				dialog.show();
		}

		private void showUseCarDialog() {
			// Without car service only a toast is shown; the dialog is never built.
			if (!hasCar) {
				Toast.makeText(GuideOrderActivity.this,
						R.string.no_car_server, Toast.LENGTH_SHORT).show();
			} else {
				if (useCarDialog == null) {
					String[] carArray = new String[] {
							getString(R.string.chartered_car_yes),
							getString(R.string.chartered_car_no) };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GuideOrderActivity.this);
					android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface d, int which) {
							// Item 0 is the yes option, so which == 0 shows the car-days row.
							setUseCar(which == 0);
							// Either choice clears the car days and resets the car summary to
							// zero, so a value from the earlier choice is not kept.
							etCarDays.setText(null);
							tvCarPriceSummary.setText(getString(
									R.string.rmb_price, CommonUtil.formatMoney(0F)));
							refreshCost();
						}
					};
					useCarDialog = builder.setTitle(R.string.whether_chartered_car)
							.setItems(carArray, listener).create();
				}
				if (!useCarDialog.isShowing())
					useCarDialog.show();
			}
		}

		/**
		 * Each missing or invalid date shows a toast, clears the server days and returns without
		 * touching the price summaries, which keep their previous values.
		 */
		private void refreshCost() {
			String startDateStr = tvStartDate.getText().toString();
			if (TextUtils.isEmpty(startDateStr)) {
				Toast.makeText(GuideOrderActivity.this,
						R.string.start_time_is_null, Toast.LENGTH_SHORT)
						.show();
				tvServerDays.setText(null);
			} else {
				Calendar earliestCal = Calendar.getInstance();
				earliestCal.add(Calendar.HOUR, 8);
				Calendar startCal = DateUtil.getCalendar(startDateStr,
						"yyyy-MM-dd");

				// Uses the same now-plus-8-hours cutoff as checkDateSet, so a start date that has
				// aged past the cutoff is reported here too.
				if (startCal.before(earliestCal)) {
					earliestCal.add(Calendar.DAY_OF_MONTH, 1);
					String earliestStr = DateUtil.format(
							earliestCal.getTime(), "yyyy\u5e74MM\u6708dd\u65e5");
					Toast.makeText(
							GuideOrderActivity.this,
							getString(R.string.earlier_than_earliest_time,
									earliestStr), Toast.LENGTH_SHORT).show();
					tvServerDays.setText(null);
				} else {
					String endDateStr = tvEndDate.getText().toString();
					if (TextUtils.isEmpty(endDateStr)) {
						Toast.makeText(GuideOrderActivity.this,
								R.string.end_time_is_null, Toast.LENGTH_SHORT)
								.show();
						tvServerDays.setText(null);
					} else {
						Calendar endCal = DateUtil.getCalendar(endDateStr,
								"yyyy-MM-dd");
						// An end date strictly before the start is cleared; equal dates go on to
						// the day count.
						if (endCal.before(startCal)) {
							Toast.makeText(GuideOrderActivity.this,
									R.string.end_time_before_start,
									Toast.LENGTH_SHORT).show();
							tvEndDate.setText(null);
							tvServerDays.setText(null);
						} else {
							int days = DateUtil.getDaysBetween(startCal, endCal);
							tvServerDays.setText(String.valueOf(days));
							// Guide cost is the per-day price times the day count, for example 300
							// × 3 = 900.
							float guidePrice = orderInfo.getPrice() * days;
							tvGuidePriceSummary.setText(getString(
									R.string.rmb_price,
									CommonUtil.formatMoney(guidePrice)));
							float carPrice = 0;
							String carDays = etCarDays.getText().toString()
									.trim();
							// Car cost counts only when the guide has cars and the typed days pass
							// RegexUtil.checkDays; otherwise it stays 0. For example "2" days at
							// 200 gives 400, and with the 900 above the total is 1300.
							if (hasCar && RegexUtil.checkDays(carDays)) {
								carPrice = Integer.valueOf(carDays)
										* orderInfo.getCarPrice();
							}
							tvCarPriceSummary.setText(getString(
									R.string.rmb_price,
									CommonUtil.formatMoney(carPrice)));
							String totalPriceStr = getString(
									R.string.rmb_price,
									CommonUtil.formatMoney(guidePrice
											+ carPrice));
							tvTotalPrice.setText(totalPriceStr);
							// The amount due always mirrors the computed total.
							tvNeedPay.setText(totalPriceStr);
						}
					}
				}
			}

		}

	}

	/**
	 * 导游下单处理类
	 */
	public abstract class GuideOrderHandler extends RestHandler {

		/**
		 * Each subclass passes the result type it expects, and optionally a key, to RestHandler
		 * along with this activity.
		 */
		protected <T extends Serializable> GuideOrderHandler(Class<T> clazz) {
			super(clazz, GuideOrderActivity.this);
		}

		public <T extends Serializable> GuideOrderHandler(Class<T> clazz,
				String key) {
			super(clazz, key, GuideOrderActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			// A progress dialog covers every request from this screen and is dismissed in
			// complete.
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void error(int errorCode, Message msg) {
			// 4020: token 无效
			if (errorCode == 4020) {
				CommonUtil.shortMakeText(GuideOrderActivity.this,
						R.string.error_token);
			} else {
				// All other error codes fall back to RestHandler's default handling.
				super.error(errorCode, msg);
			}
		}
	}
	
	/**
	 * 查询导游下单数据处理类
	 */
	private class GuideOrderGetHandler extends GuideOrderHandler {

		protected GuideOrderGetHandler() {
			super(GuideOrderInfo.class);
		}

		@Override
		public void success(RestMessage restMessage) {
			// The order matters: showData needs orderInfo, and bindListener runs last so no input
			// is handled before the data and the choice array exist.
			holder.orderInfo = (GuideOrderInfo) restMessage.result;
			holder.showData();
			holder.bindListener();
		}
	}

	/**
	 * 保存导游下单处理类
	 */
	private class GuideOrderSaveHandler extends GuideOrderHandler {

		protected GuideOrderSaveHandler() {
			// The result is read as an Integer under the key "id" and is used as the new order id.
			super(Integer.class, "id");
		}

		@Override
		public void success(RestMessage restMessage) {
			Integer pi = (Integer) restMessage.result;
			Bundle bundle = new Bundle();
			bundle.putInt("orderId", pi);
			bundle.putInt("orderCagetory", 1);
			// The new order id and an orderCagetory of 1 are passed to the payment screen.
			ActivityUtil.goPay(GuideOrderActivity.this, bundle);
		}
	}

	/**
	 * 导游订单查询处理类
	 */
	private final class GuideOrderInfoHandler extends GuideOrderHandler {

		private GuideOrderInfoHandler() {
			super(OrderInfo.class);
		}

		/**
		 * Fills every view from the stored order, using the server's totals instead of
		 * refreshCost. Listeners are never bound in this mode, and the inputs are disabled and the
		 * pay bar is hidden so the order cannot be edited or submitted again.
		 */
		@Override
		public void success(RestMessage restMessage) {
			OrderInfo oi = (OrderInfo) restMessage.result;
			holder.tvTitle.setText(oi.getTitle());
			
			String ot = DateUtil.format(oi.getOrdertime() * 1000L, "yyyy-MM-dd");
			holder.tvDate.setText(ot);
			
			// Begin and end dates arrive in seconds, like the order time, and are multiplied by
			// 1000 before formatting.
			String sd = DateUtil.format(oi.getBegin_date() * 1000L, "yyyy-MM-dd");
			holder.tvStartDate.setText(sd);
			
			String ed = DateUtil.format(oi.getEnd_date() * 1000L, "yyyy-MM-dd");
			holder.tvEndDate.setText(ed);
			
			String gp = getString(R.string.unit_rmb_days, CommonUtil.formatMoney(oi.getPrice()));
			holder.tvGuidePrice.setText(gp);
			
			holder.tvServerNum.setText(String.valueOf(oi.getNumber()));
			holder.tvServerDays.setText(String.valueOf(oi.getQty()));
			
			// Shows the yes or no car row according to the stored have_car value.
			holder.setUseCar(oi.getHave_car() == 1);
			String cp = getString(R.string.unit_rmb_days, CommonUtil.formatMoney(oi.getCar_price()));
			holder.tvCarPrice.setText(cp);
			
			holder.etCarDays.setText(String.valueOf(oi.getCar_qty()));
			String dtp = getString(R.string.rmb_price, CommonUtil.formatMoney(oi.getGuide_total_price()));
			holder.tvGuidePriceSummary.setText(dtp);
			
			String ctp = getString(R.string.rmb_price, CommonUtil.formatMoney(oi.getCar_total_price()));
			holder.tvCarPriceSummary.setText(ctp);
			
			String tp = getString(R.string.rmb_price, CommonUtil.formatMoney(oi.getTotal_price()));
			holder.tvTotalPrice.setText(tp);
			
			holder.etName.setText(oi.getName());
			holder.etPhone.setText(oi.getTel());
			holder.etWeixin.setText(oi.getWechat());
			holder.tvNeedPay.setText(tp);
			
			holder.etCarDays.setEnabled(false);
			holder.etName.setEnabled(false);
			holder.etPhone.setEnabled(false);
			holder.etWeixin.setEnabled(false);
			holder.llBottom.setVisibility(View.GONE);
			
		}
	}
}
