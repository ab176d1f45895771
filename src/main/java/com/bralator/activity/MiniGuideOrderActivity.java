/*
 * Lets the user create or view a mini-guide order. When no order id is passed in, it fetches the
 * order terms, lets the user pick start and end dates and enter contact details, validates them,
 * posts the order and moves on to payment with the new id. When an order id is passed in, it loads
 * that order, fills every field and locks the form. Date checks, the day count and the cost all
 * use the holder's `days`, `hours` and `price`, which the fetch handler sets before it attaches
 * the click listeners. Each network call goes through a RestTask whose handler is registered in
 * the holder's constructor.
 */
package com.bralator.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.MiniGuideOrder;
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

public class MiniGuideOrderActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final RuntimeLogger logger = RuntimeLogger.getLog(MiniGuideOrderActivity.class);
    private MiniGuideOrderHolder holder;
    private TopBar topBar;

    /**
     * Tells onDateSet which field the shared date callback should fill; set just before each
     * dialog opens.
     */
    private boolean isStartTime = true;

    /**
     * Read from "orderType", default 1. A value of 1 lets the user pick the end date; 2 derives
     * the end date from the start date and sets the price to zero.
     */
    private int status;
    /**
     * Zero means a new order; any other value is an existing order to display read-only.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the holder's field initializers call
        // findViewById.
        setContentView(R.layout.activity_mini_guide_order);

        initArgs();
        initView();
        getData();
    }

    /**
     * orderId is set by initArgs, so this must run after it.
     */
    private void getData() {
        if (orderId == 0) {
            getMiniGuideOrder();
        } else {
            readMiniGuideOrder();
        }
    }

    public void onClick(View v) {
        // Only three ids are handled; a click from any other view falls through the switch and
        // does nothing.
        if (v != null) {
            int vid = v.getId();
            switch (vid) {
                case R.id.go_pay:
                    if (checkOrder()) {
                        saveActivityOrder();
                    }
                    break;

                case R.id.mini_guide_start_time:
                    isStartTime = true;
                    chooseDateDialog(v);
                    break;

                case R.id.mini_guide_end_time:
                    // With status 2 the end date is computed from the start date, so a click on
                    // the end field is ignored.
                    if (status != 2) {
                        isStartTime = false;
                        chooseDateDialog(v);
                    }
                    break;
            }
        }
    }

    /**
     * The month argument is zero-based, so it is shifted by one. Parts are not zero-padded: month
     * index 0 and day 5 give "...-1-5". The string is later parsed with the pattern "yyyy-MM-dd".
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String dateStr = new StringBuilder(String.valueOf(year)).append("-").append(month + 1).append("-").append(day).toString();

        if (isStartTime) {
            if (checkStartTime(dateStr)) {
                holder.startTime.setText(dateStr);
            }
        } else {
            if (checkEndTime(dateStr)) {
                holder.endTime.setText(dateStr);
            }
        }
        // Runs even when the check rejects the date, so the totals always match whatever the
        // fields show.
        refreshCost();
    }

    private void initArgs() {
        // getBundle comes from BaseActivity; the defaults apply when a key is absent.
        Bundle args = getBundle();

        status = args.getInt("orderType", 1);
        orderId = args.getInt("orderId", 0);
    }

    private void initView() {
        logger.d("initVew.topBar");
        int resId = R.string.order_server_title;
        if (orderId != 0) {
            resId = R.string.order_detail;
        }
        this.topBar = new TopBar(this).showText(getString(resId));
        logger.d("initView.holder");
        // Creating the holder looks up the views, builds the REST tasks and registers their
        // handlers, so it must come after setContentView and after initArgs has set status.
        holder = new MiniGuideOrderHolder();
    }

    /**
     * Returns true only when the start date is not empty, is not earlier than the earliest allowed
     * time and, for status 1, is not after a filled end date. For status 2 it also rewrites the
     * end field as a side effect.
     */
    private boolean checkStartTime(String startStr) {
        boolean ok = false;

        if (TextUtils.isEmpty(startStr)) {
            Toast.makeText(this, R.string.start_time_is_null, Toast.LENGTH_SHORT).show();
        } else {
            Calendar startCal = DateUtil.getCalendar(startStr, "yyyy-MM-dd");

            Calendar earliestCal = Calendar.getInstance();
            // Earliest allowed time is now plus days*24 - hours hours. With the defaults 1 and 16
            // that is now plus 8 hours; after the fetch sets days to 2 it is now plus 32 hours.
            int offsetHours = holder.days * 24 - holder.hours;
            earliestCal.add(Calendar.HOUR, offsetHours);

            if (startCal.before(earliestCal)) {
                // The message shows the day after the earliest instant, which is the first whole
                // date that passes the check.
                earliestCal.add(Calendar.DATE, 1);
                String earliestStr = DateUtil.format(earliestCal.getTime(), "yyyy年MM月dd日");
                Toast.makeText(this, getString(R.string.earlier_than_earliest_time, earliestStr), Toast.LENGTH_SHORT).show();
            } else {
                String endStr = holder.endTime.getText().toString();
                if (status == 2) {
                    // Status 2 fixes the span at five days counted inclusively: a start on day N
                    // gives an end on day N+4.
                    startCal.add(Calendar.DATE, 4);
                    endStr = DateUtil.format(startCal.getTime(), "yyyy-MM-dd");
                    holder.endTime.setText(endStr);
                } else if (!TextUtils.isEmpty(endStr)) {
                    Calendar endCalendar = DateUtil.getCalendar(endStr, "yyyy-MM-dd");
                    // Equal dates pass, so a one-day order is allowed.
                    if (startCal.compareTo(endCalendar) > 0) {
                        Toast.makeText(this, R.string.start_time_after_end, Toast.LENGTH_SHORT).show();
                        return ok;
                    }
                }
                ok = true;
            }

        }

        return ok;

    }

    /**
     * Mirrors checkStartTime: rejects an empty date or one earlier than the same earliest time,
     * and only for status 1 requires the end date to be on or after a filled start date.
     */
    private boolean checkEndTime(String endStr) {
        boolean ok = false;

        if (TextUtils.isEmpty(endStr)) {
            Toast.makeText(this, R.string.end_time_is_null, Toast.LENGTH_SHORT).show();
        } else {
            Calendar endCal = DateUtil.getCalendar(endStr, "yyyy-MM-dd");

            Calendar earliestCal = Calendar.getInstance();
            int offsetHours = holder.days * 24 - holder.hours;
            earliestCal.add(Calendar.HOUR, offsetHours);

            if (endCal.before(earliestCal)) {
                earliestCal.add(Calendar.DATE, 1);
                String earliestStr = DateUtil.format(earliestCal.getTime(), "yyyy年MM月dd日");
                Toast.makeText(this, getString(R.string.earlier_than_earliest_time, earliestStr), Toast.LENGTH_SHORT).show();
            } else {
                String startStr = holder.startTime.getText().toString();
                if (status == 1 && !TextUtils.isEmpty(startStr)) {
                    Calendar scal = DateUtil.getCalendar(startStr, "yyyy-MM-dd");
                    if (endCal.compareTo(scal) < 0) {
                        Toast.makeText(this, R.string.end_time_before_start, Toast.LENGTH_SHORT).show();
                        return ok;
                    }
                }
                ok = true;
            }
        }

        return ok;
    }

    /**
     * Counts days inclusively from the two date fields, or returns 0 when either is empty. Both
     * times are divided into whole days since the epoch. For example, a start on day N and an end
     * on day N+4 give 4 + 1 = 5.
     */
    private int getDays() {
        String sstr = holder.startTime.getText().toString();
        String estr = holder.endTime.getText().toString();

        int days;
        if (TextUtils.isEmpty(sstr) || TextUtils.isEmpty(estr)) {
            days = 0;
        } else {
            Calendar scal = DateUtil.getCalendar(sstr, "yyyy-MM-dd");
            Calendar ecal = DateUtil.getCalendar(estr, "yyyy-MM-dd");
            // 1000*60*60*24 = 86,400,000, which fits in an int, so the divisor does not overflow.
            long stm = scal.getTimeInMillis() / (1000 * 60 * 60 * 24);
            long etm = ecal.getTimeInMillis() / (1000 * 60 * 60 * 24);
            days = (int) (etm - stm + 1);

        }
        return days;
    }

    /**
     * Checks fields in on-screen order and stops at the first failure, so only one message
     * appears. Because checkStartTime runs again here, with status 2 the end field is rewritten
     * before the end date is checked.
     */
    private boolean checkOrder() {
        boolean ok = false;

        String startTime = holder.startTime.getText().toString();
        if (checkStartTime(startTime)) {
            String endTime = holder.endTime.getText().toString();
            if (checkEndTime(endTime)) {
                String username = holder.username.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    showRequire(R.string.require_username);
                } else {
                    String tel = holder.tel.getText().toString();
                    if (TextUtils.isEmpty(tel)) {
                        showRequire(R.string.require_tel);
                    } else if (!RegexUtil.checkMobile(tel.toString())) {
                        showRequire(R.string.error_tel);
                    } else {
                        String wechat = holder.wechat.getText().toString();
                        if (TextUtils.isEmpty(wechat)) {
                            showRequire(R.string.require_wechat);
                        } else {
                            ok = true;
                        }
                    }
                }
            }
        }

        return ok;
    }

    private void showRequire(int resId) {
        CommonUtil.shortMakeText(this, resId);
    }

    /**
     * The total is price times getDays. When a date is missing, days is 0: the day count shown is
     * left as it was, but the totals show zero. With status 2 the price is 0, so the totals are
     * always zero.
     */
    private void refreshCost() {
        int days = getDays();
        if (days > 0) {
            holder.tvDays.setText(String.valueOf(days));
        }
        String totalPrice = CommonUtil.formatMoney(holder.price * days);
        String tp = getString(R.string.unit_rmb_yuan, totalPrice);
        holder.totalPrice.setText(tp);
        String pp = getString(R.string.pay_yuan, totalPrice);
        holder.payPrice.setText(pp);
    }

    private void chooseDateDialog(View view) {
        // The dialog is cached in the view's tag, so each date field keeps its own dialog, and
        // reopening it shows the last date picked there.
        DatePickerDialog dateDialog = (DatePickerDialog) view.getTag();
        if (dateDialog == null) {
            // A new dialog opens on today's date; onDateSet receives the result because this
            // activity is both context and listener.
            final Calendar now = Calendar.getInstance();

            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);

            dateDialog = new DatePickerDialog(this, this, year, month, day);
            view.setTag(dateDialog);
        }
        // Stops a second tap from showing a dialog that is already open.
        if (!dateDialog.isShowing()) {
            dateDialog.show();
        }
    }

    /**
     * 初始订单
     */
    private void getMiniGuideOrder() {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        // Only the token is sent; the reply comes to MiniGuideOrderGetHandler.
        urlVar.put("token", SharedPreferenceUtil.getToken());

        holder.getRest.get(urlVar, null);
    }

    /**
     * 显示订单
     */
    private void readMiniGuideOrder() {
        // The request is sent only when checkNotLogin returns false; what it does otherwise is up
        // to BaseActivity.
        if (!checkNotLogin()) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("id", orderId);
            urlVar.put("token", SharedPreferenceUtil.getToken());

            holder.infoRest.get(urlVar, null);
        }
    }

    /**
     * Sends the validated form as text, along with status; the new order id is returned to
     * MiniGuideOrderSaveHandler.
     */
    private void saveActivityOrder() {
        if (!checkNotLogin()) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("token", SharedPreferenceUtil.getToken());
            urlVar.put("name", StringUtil.convertString(holder.username.getText()));
            urlVar.put("tel", StringUtil.convertString(holder.tel.getText()));
            urlVar.put("wechat", StringUtil.convertString(holder.wechat.getText()));
            urlVar.put("begin_date", StringUtil.convertString(holder.startTime.getText()));
            urlVar.put("end_date", StringUtil.convertString(holder.endTime.getText()));
            urlVar.put("status", status);

            holder.saveRest.post(urlVar, null);
        }
    }

    /**
     * Server timestamps are in seconds, so they are multiplied by 1000 to get milliseconds before
     * formatting.
     */
    private String getDateString(long ms) {
        return DateUtil.format(ms * 1000L, "yyyy-MM-dd");
    }

    /**
     * Shared base for the three response handlers. It shows a progress dialog before each request
     * and dismisses it on completion. Error code 4020 shows the order error message, and every
     * other code goes to RestHandler.
     */
    public abstract class MiniGuideOrderHandler extends RestHandler {

        protected <T extends Serializable> MiniGuideOrderHandler(Class<T> klass) {
            super(klass, MiniGuideOrderActivity.this);
        }

        public <T extends Serializable> MiniGuideOrderHandler(Class<T> klass, String key) {
            super(klass, key, MiniGuideOrderActivity.this);
        }

        public void beforeSend(Message msg) {
            showProgressDialog(false);
        }

        public void complete(Message msg) {
            dismissProgressDialog();
        }

        public void error(int errorCode, Message msg) {
            if (errorCode == 4020) {
                showRequire(R.string.error_order);
            } else {
                super.error(errorCode, msg);
            }
        }
    }

    public final class MiniGuideOrderGetHandler extends MiniGuideOrderHandler {

        public MiniGuideOrderGetHandler() {
            super(MiniGuideOrder.class);
        }

        /**
         * Loads the terms for a new order. days changes the earliest-date window used by both date
         * checks. The price shown stays the server price even when the charged price is zeroed for
         * status 2. Listeners are attached only here, so dates and payment cannot be used until
         * the terms have arrived.
         */
        public void success(RestMessage restMessage) {
            MiniGuideOrder order = (MiniGuideOrder) restMessage.result;
            if (order != null) {
                String title = "驴导游买就送";
                holder.name.setText(title);
                holder.orderDate.setText(getDateString(order.getOrdertime()));
                holder.days = order.getDays();
                String price = CommonUtil.formatMoney(order.getPrice());
                holder.basicPrice.setText(getString(R.string.unit_rmb_days, price));
                // The price is stored as the float used by refreshCost; status 2 charges nothing.
                holder.price = status == 2 ? 0.0F : order.getPrice();
                holder.bindListener();
                refreshCost();
            }
        }
    }

    public final class MiniGuideOrderSaveHandler extends MiniGuideOrderHandler {

        public MiniGuideOrderSaveHandler() {
            super(Integer.class, "id");
        }

        /**
         * A non-null id opens payment with category 3; a null result leaves the user on this
         * screen.
         */
        public void success(RestMessage restMessage) {
            Integer id = (Integer) restMessage.result;
            if (id != null) {
                //支付订单
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", id);
                bundle.putInt("orderCagetory", 3);
                ActivityUtil.goPay(MiniGuideOrderActivity.this, bundle);
            }
        }

        public void error(int errorCode, Message msg) {
            // Codes 4001 and 4005 are handled the same way: show the token error and go to login.
            // 4020 is repeated here because this override replaces the base handler's error
            // method.
            switch (errorCode) {
                case 4001:
                    showRequire(R.string.error_token);
                    ActivityUtil.goLogin(MiniGuideOrderActivity.this);
                    break;

                case 4005:
                    showRequire(R.string.error_token);
                    ActivityUtil.goLogin(MiniGuideOrderActivity.this);
                    break;

                case 4020:
                    showRequire(R.string.error_order);
                    break;

                default:
                    super.error(errorCode, msg);
                    break;
            }
        }
    }

    public final class MiniGuideOrderInfoHandler extends MiniGuideOrderHandler {

        public MiniGuideOrderInfoHandler() {
            super(OrderInfo.class);
        }

        /**
         * Shows the stored order as the server returns it: the quantity and total come from the
         * response rather than from getDays or refreshCost. The inputs are then disabled and the
         * bottom bar hidden, so the order cannot be edited or submitted again.
         */
        public void success(RestMessage restMessage) {
            OrderInfo info = (OrderInfo) restMessage.result;
            holder.name.setText(info.getTitle());
            holder.orderDate.setText(getDateString(info.getOrdertime()));
            holder.startTime.setText(getDateString(info.getBegin_date()));
            holder.endTime.setText(getDateString(info.getEnd_date()));
            holder.tvDays.setText(String.valueOf(info.getQty()));
            String price = getString(R.string.unit_rmb_days, CommonUtil.formatMoney(info.getPrice()));
            holder.basicPrice.setText(price);
            holder.username.setText(info.getName());
            holder.tel.setText(info.getTel());
            holder.wechat.setText(info.getWechat());
            float totalPrice = info.getTotal_price();
            String tp = getString(R.string.unit_rmb_yuan, CommonUtil.formatMoney(totalPrice));
            holder.totalPrice.setText(tp);
            String pp = getString(R.string.pay_yuan, CommonUtil.formatMoney(totalPrice));
            holder.payPrice.setText(pp);

            holder.startTime.setEnabled(false);
            holder.endTime.setEnabled(false);
            holder.username.setEnabled(false);
            holder.tel.setEnabled(false);
            holder.wechat.setEnabled(false);
            holder.bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views, the request tasks and the pricing state. Field initializers run in order,
     * so the handlers exist before the tasks that take them. The view lookups need the content
     * view to be set already.
     */
    private final class MiniGuideOrderHolder {
        final MiniGuideOrderGetHandler orderHandler = new MiniGuideOrderGetHandler();
        final MiniGuideOrderSaveHandler saveHandler = new MiniGuideOrderSaveHandler();
        final MiniGuideOrderInfoHandler infoHandler = new MiniGuideOrderInfoHandler();

        final RestTask getRest = new RestTask("http://203.0.113.18/api.php/Weidao/orderInfo.json", orderHandler);
        final RestTask saveRest = new RestTask("http://203.0.113.18/api.php/Weidao/order.json", saveHandler);
        final RestTask infoRest = new RestTask("http://203.0.113.18/api.php/User/orderDetail.json", infoHandler);

        /**
         * Defaults that checkStartTime and checkEndTime use until the fetch replaces days; hours
         * is never changed here.
         */
        int days = 1;
        int hours = 16;
        /**
         * Stays 0 until MiniGuideOrderGetHandler sets it, so any cost computed earlier is zero.
         */
        float price;

        TextView name = (TextView) findViewById(R.id.mini_guide_order_name);
        TextView orderDate = (TextView) findViewById(R.id.mini_guide_order_date);
        TextView startTime = (TextView) findViewById(R.id.mini_guide_start_time);
        TextView endTime = (TextView) findViewById(R.id.mini_guide_end_time);
        TextView tvDays = (TextView) findViewById(R.id.mini_guide_days);
        TextView basicPrice = (TextView) findViewById(R.id.mini_guide_basic_price);
        TextView totalPrice = (TextView) findViewById(R.id.mini_guide_total_price);
        EditText username = (EditText) findViewById(R.id.mini_guide_people_username);
        EditText tel = (EditText) findViewById(R.id.mini_guide_people_tel);
        EditText wechat = (EditText) findViewById(R.id.mini_guide_people_wechat);
        TextView payPrice = (TextView) findViewById(R.id.pay_price);
        TextView goPay = (TextView) findViewById(R.id.go_pay);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.layout_bottom);

        public MiniGuideOrderHolder() {
            // Each handler is registered under its own key with the activity's handlerManager.
            handlerManager.addHandler("miniGuideOrderGetHandler", orderHandler);
            handlerManager.addHandler("miniGuideOrderSaveHandler", saveHandler);
            handlerManager.addHandler("miniGuideOrderInfoHandler", infoHandler);

            // Only status 1 allows the end date to be picked by hand.
            endTime.setEnabled(status == 1);
        }

        public void bindListener() {
            startTime.setOnClickListener(MiniGuideOrderActivity.this);
            endTime.setOnClickListener(MiniGuideOrderActivity.this);
            goPay.setOnClickListener(MiniGuideOrderActivity.this);
        }
    }
}
