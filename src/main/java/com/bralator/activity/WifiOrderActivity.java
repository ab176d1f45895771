/*
 * Lets the user book a WiFi rental or view a saved booking on one screen. onCreate reads the
 * product id and the optional order id, then builds a holder that looks up the views and wires
 * three REST tasks to their handlers. It then loads either the product detail (new order) or the
 * saved order (non-zero orderId). The detail handler fills the product fields, stores the
 * pickup/return places and the unit price, and only then binds the click listeners. Date, quantity
 * and place choices feed changePrice. Pressing pay runs the chained checks in checkOrder before
 * posting the form; the save handler hands the returned order id to the payment screen.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import com.bralator.dto.OrderInfo;
import com.bralator.dto.WifiOrder;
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

public class WifiOrderActivity extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    private final RuntimeLogger logger = RuntimeLogger
            .getLog(WifiOrderActivity.class);

    private TopBar topBar;
    /**
     * Product id read from "wifiId"; sent as "id" to both the detail and the order endpoints.
     */
    private int id;
    /**
     * Zero means a new booking; any other value switches the title and makes getData load the
     * saved order instead of the product.
     */
    private int orderId;

    /**
     * Both date views deliver to the single onDateSet listener, so onClick sets this flag before
     * opening a dialog to tell onDateSet which field to write.
     */
    private boolean isStartTime = Boolean.TRUE;

    /**
     * Created in initView, after setContentView, because the holder's field initializers call
     * findViewById.
     */
    private WifiOrderHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_order);
        initArgs();
        initView();
        // Must run after initView, since both loading paths use the holder's REST tasks.
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            final int vid = v.getId();
            switch (vid) {
            case R.id.go_pay:
                // checkOrder stops at the first failing field and shows its toast, so the form is
                // posted only when every check passes.
                if (checkOrder()) {
                    saveWifiOrder();
                }
                break;
            case R.id.wifi_start_time:
                isStartTime = Boolean.TRUE;
                chooseDateDialog(v);
                break;
            case R.id.wifi_end_time:
                isStartTime = Boolean.FALSE;
                chooseDateDialog(v);
                break;
            case R.id.wifi_quantity:
                chooseQuantity(v);
                break;
            case R.id.wifi_take:
                // These listeners are bound only after the product detail arrives, so the place
                // arrays are already filled when this runs.
                choosePlace(v, R.string.order_wifi_take, holder.takePlaces);
                break;
            case R.id.wifi_also:
                choosePlace(v, R.string.order_wifi_also, holder.alsoPlaces);
                break;
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, hence the +1; day and month are not zero-padded, so
        // month index 0, day 5 gives "…-1-5".
        String dateStr = new StringBuilder(String.valueOf(year)).append("-")
                .append((month + 1)).append("-").append(day).toString();
        if (isStartTime) {
            if (checkStartTime(dateStr)) {
                holder.startTime.setText(dateStr);
            }
        } else {
            if (checkEndTime(dateStr)) {
                holder.endTime.setText(dateStr);
            }
        }
        // Runs even when the date was rejected; the field then keeps its previous text and the
        // price is recomputed from that.
        changePrice();
    }

    /** 参数 */
    private void initArgs() {
        Bundle bundle = getBundle();
        id = bundle.getInt("wifiId");
        orderId = bundle.getInt("orderId", 0);
        logger.d("initArgs.activityId=" + id);
    }

    /** 初始化视图 */
    private void initView() {
        logger.d("initVew.topBar");
        int resId = R.string.order_server_title;
        if (orderId != 0)
            resId = R.string.order_detail;
        topBar = new TopBar(this).showText(getString(resId));

        logger.d("initView.holder");
        holder = new WifiOrderHolder();
    }

    private void getData() {
        if (orderId != 0) {
            readWifiOrder();
        } else {
            getWifiOrder();
        }
    }

    /**
     * 检查开始时间，开始时间必须在8小时以后，至少租用3天
     *
     * @param startStr
     *            开始时间
     */
    private boolean checkStartTime(String startStr) {
        // True only when the start is non-empty, not earlier than now plus 8 hours, and, if an end
        // is already chosen, not after it and at least 2 days before it.
        boolean bl = Boolean.FALSE;
        if (TextUtils.isEmpty(startStr)) {
            Toast.makeText(this, R.string.start_time_is_null, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Calendar startCal = DateUtil.getCalendar(startStr, "yyyy-MM-dd");
            Calendar earliestCal = Calendar.getInstance();
            earliestCal.add(Calendar.HOUR, 8);
            if (startCal.before(earliestCal)) { // 早于最早可选时间
                // The toast suggests the calendar day after the earliest allowed instant, e.g. if
                // now+8h falls on day 10 it names day 11.
                earliestCal.add(Calendar.DATE, 1);
                String earliestStr = DateUtil.format(earliestCal.getTime(),
                        "yyyy年MM月dd日");
                Toast.makeText(this, getString(R.string.earlier_than_earliest_time, earliestStr),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                String endStr = holder.endTime.getText().toString();
                if (!TextUtils.isEmpty(endStr)) { // 填入过结束时间
                    Calendar endCalendar = DateUtil
                            .getCalendar(endStr, "yyyy-MM-dd");
                    if (endCalendar.compareTo(startCal) < 0) {
                        // 开始时间晚于结束时间
                        Toast.makeText(this, R.string.start_time_after_end,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Worked case: start day 10 becomes day 12; an end on day 11 fails (12 >
                        // 11), an end on day 12 passes, giving days 10, 11 and 12, i.e. three
                        // inclusive days.
                        startCal.add(Calendar.DATE, 2); // 开始时间+2天
                        if (startCal.compareTo(endCalendar) > 0) {
                            // 结束时间少于3天
                            Toast.makeText(this, R.string.order_wifi_three_days_at_least,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            bl = Boolean.TRUE;
                        }
                    }
                } else {
                    bl = Boolean.TRUE;
                }
            }
        }
        return bl;
    }

    /**
     * 检查结束时间
     *
     * @param endStr
     *            结束时间
     */
    private boolean checkEndTime(String endStr) {
        // Mirrors checkStartTime from the end side: non-empty, not before now+8h, not before a
        // chosen start, and at least 2 days after it.
        boolean bl = Boolean.FALSE;
        if (TextUtils.isEmpty(endStr)) {
            Toast.makeText(this, R.string.end_time_is_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            Calendar endCal = DateUtil.getCalendar(endStr, "yyyy-MM-dd");
            Calendar earliestCal = Calendar.getInstance();
            earliestCal.add(Calendar.HOUR, 8);
            if (endCal.before(earliestCal)) { // 早于最早可选时间
                earliestCal.add(Calendar.DATE, 1);
                String earliestStr = DateUtil.format(earliestCal.getTime(),
                        "yyyy年MM月dd日");
                Toast.makeText(this, getString(R.string.earlier_than_earliest_time, earliestStr),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                String startStr = holder.startTime.getText().toString();
                if (!TextUtils.isEmpty(startStr)) { // 填入过开始时间
                    Calendar startCal = DateUtil.getCalendar(startStr,
                            "yyyy-MM-dd");
                    if (endCal.compareTo(startCal) < 0) {
                        // 结束时间早于开始时间
                        Toast.makeText(this, R.string.end_time_before_start,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // With start on day 10 this compares against day 12, so an end on day 11
                        // is rejected and day 12 accepted.
                        startCal.add(Calendar.DATE, 2);
                        if (endCal.compareTo(startCal) < 0) { // 结束时间早于+2天
                            Toast.makeText(this, R.string.order_wifi_three_days_at_least,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            bl = Boolean.TRUE;
                        }
                    }
                } else {
                    bl = Boolean.TRUE;
                }
            }
        }
        return bl;
    }

    /**
     * 检查订单信息
     *
     * @return 验证通过返回真
     */
    private boolean checkOrder() {
        boolean isPass = Boolean.FALSE;
        String startTime = holder.startTime
                .getText().toString();
        // Start is checked against the current end, then end against the current start, so both
        // limits are re-evaluated against the clock at submit time, not only when picked.
        if (checkStartTime(startTime)) {
            String endTime = holder.endTime.getText().toString();
            if (checkEndTime(endTime)) {
                String username = holder.username.getText()
                        .toString();
                if (TextUtils.isEmpty(username)) {
                    showRequire(R.string.require_username);
                } else {
                    String tel = holder.tel.getText().toString();
                    if (TextUtils.isEmpty(tel)) {
                        showRequire(R.string.require_tel);
                    } else if (!RegexUtil.checkMobile(tel.toString())) {
                        showRequire(R.string.error_tel);
                    } else {
                        // The remarks field is the required one here, reported with the wechat
                        // message.
                        String wechat = holder.remarks.getText()
                                .toString();
                        if (TextUtils.isEmpty(wechat)) {
                            showRequire(R.string.require_wechat);
                        } else {
                            isPass = Boolean.TRUE;
                        }
                    }
                }
            }
        }
        return isPass;
    }

    /**
     * 显示必填内容
     */
    private void showRequire(int resId) {
        CommonUtil.shortMakeText(this, resId);
    }

    /** 选择数量 */
    private void chooseQuantity(final View view) {
        // The dialog is cached in the view's tag, so it is built on the first click and reused
        // afterwards.
        AlertDialog alertDialog = (AlertDialog) view.getTag();
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(holder.quantityNum,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the same array given to setItems, so the chosen label
                            // is one of "1" to "7".
                            String num = holder.quantityNum[which];
                            ((TextView) view).setText(num);
                            changePrice();
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            view.setTag(alertDialog);
        }

        // The isShowing guard keeps a fast double click from showing the cached dialog twice.
        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    /** 选择取送地址 */
    private void choosePlace(final View view, int title, final String[] places) {
        // places is captured when the dialog is first built; a later change to the holder's arrays
        // does not reach an already cached dialog.
        AlertDialog alertDialog = (AlertDialog) view.getTag();
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setItems(places, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen name is shown in the view and later posted as take_place or
                    // back_place from its text.
                    String num = places[which];
                    ((TextView) view).setText(num);
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            alertDialog = builder.create();
            view.setTag(alertDialog);
        }

        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    /**
     * 选择日期对话框
     */
    private void chooseDateDialog(View view) {
        // Cached in the tag like the other pickers; on first creation it opens at today's date.
        DatePickerDialog dateDialog = (DatePickerDialog) view.getTag();
        if (dateDialog == null) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            dateDialog = new DatePickerDialog(this, this, year, month, day);
            view.setTag(dateDialog);
        }

        if (!dateDialog.isShowing())
            dateDialog.show();
    }

    /**
     * 计算天数
     *
     * @return 租用天数（含首尾两天）
     */
    private int getDays() {
        // Returns 0 when either date is empty, which makes changePrice show a zero total.
        final String sstr = holder.startTime
                .getText().toString();
        final String estr = holder.endTime.getText().toString();
        int i = 0;
        if (!TextUtils.isEmpty(sstr) && !TextUtils.isEmpty(estr)) {
            Calendar scal = DateUtil.getCalendar(sstr, "yyyy-MM-dd");
            Calendar ecal = DateUtil.getCalendar(estr, "yyyy-MM-dd");
            // Dividing epoch milliseconds by 86400000 gives whole day numbers; their difference
            // plus one counts both ends, e.g. day 10 to day 12 gives 3.
            long stm = scal.getTimeInMillis() / 86400000L;
            long etm = ecal.getTimeInMillis() / 86400000L;
            i = (int) (etm - stm + 1);
        }
        return i;
    }

    /**
     * 改变价格，包括总价和应该支付的价格
     */
    private void changePrice() {
        // Total is unit price × quantity × inclusive days, e.g. price 15, quantity 2, 3 days gives
        // 90 before formatting.
        int days = getDays();
        // Relies on the quantity text being a number; the detail handler sets it to "1" before the
        // first call.
        int count = Integer.valueOf(holder.quantity.getText().toString());
        String totalPrice = CommonUtil
                .formatMoney(holder.price * count *days);
        String tp = getString(R.string.unit_rmb_yuan,
                totalPrice);
        holder.totalPrice.setText(tp);
        String pp = getString(R.string.pay_yuan,
                totalPrice);
        // The same formatted total fills both the total line and the pay button text.
        holder.payPrice.setText(pp);
    }

    private void getWifiOrder() {
        // The response goes to getHandler, which fills the product fields.
        Map<String, Object> urlVar = new HashMap<String, Object>();
        urlVar.put("id", id);
        holder.getRest.get(urlVar, null);
    }

    private void saveWifiOrder() {
        // checkNotLogin returning true means no session; then nothing is posted.
        if (!checkNotLogin()) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("id", id);
            urlVar.put("token", SharedPreferenceUtil.getToken());
            // Every form value is read as text from its view and converted with
            // StringUtil.convertString before posting.
            urlVar.put("qty", StringUtil.convertString(holder.quantity.getText()));
            urlVar.put("name", StringUtil.convertString(holder.username.getText()));
            urlVar.put("tel", StringUtil.convertString(holder.tel.getText()));
            urlVar.put("begin_date", StringUtil.convertString(holder.startTime.getText()));
            urlVar.put("end_date", StringUtil.convertString(holder.endTime.getText()));
            urlVar.put("remark", StringUtil.convertString(holder.remarks.getText()));
            urlVar.put("take_place", StringUtil.convertString(holder.take.getText()));
            urlVar.put("back_place", StringUtil.convertString(holder.also.getText()));
            // The response is handled by saveHandler, which reads an integer under "order_id".
            holder.saveRest.post(urlVar, null);
        }
    }
    private void readWifiOrder() {
        // Uses orderId, not the product id, plus the session token; the result goes to
        // infoHandler.
        if (!checkNotLogin()) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("id", orderId);
            urlVar.put("token", SharedPreferenceUtil.getToken());
            holder.infoRest.get(urlVar, null);
        }
    }

    /**
     * Field initializers run in declaration order at construction, so the views must already be
     * inflated. Each REST task is bound to its endpoint and its handler.
     */
    private final class WifiOrderHolder {
        final WifiOrderGetHandler getHandler = new WifiOrderGetHandler();
        final WifiOrderSaveHandler saveHandler = new WifiOrderSaveHandler();
        final WifiOrderInfoHandler infoHandler = new WifiOrderInfoHandler();

        final RestTask getRest = new RestTask("http://203.0.113.18/api.php/WiFi/detail.json", getHandler);
        final RestTask saveRest = new RestTask("http://203.0.113.18/api.php/WiFi/order.json",
                saveHandler);
        final RestTask infoRest = new RestTask("http://203.0.113.18/api.php/User/orderDetail.json",
                infoHandler);

        TextView name = (TextView) findViewById(R.id.wifi_order_name);
        TextView orderDate = (TextView) findViewById(R.id.wifi_order_date);
        TextView startTime = (TextView) findViewById(R.id.wifi_start_time);
        TextView endTime = (TextView) findViewById(R.id.wifi_end_time);
        TextView quantity = (TextView) findViewById(R.id.wifi_quantity);
        TextView take = (TextView) findViewById(R.id.wifi_take);
        TextView also = (TextView) findViewById(R.id.wifi_also);
        TextView basicPrice = (TextView) findViewById(R.id.wifi_basic_price);
        TextView totalPrice = (TextView) findViewById(R.id.wifi_total_price);
        EditText username = (EditText) findViewById(R.id.wifi_people_username);
        EditText tel = (EditText) findViewById(R.id.wifi_people_tel);
        EditText remarks = (EditText) findViewById(R.id.wifi_people_remarks);
        TextView payPrice = (TextView) findViewById(R.id.pay_price);
        TextView goPay = (TextView) findViewById(R.id.go_pay);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.layout_bottom);

        /**
         * Null, and price zero, until the product detail response fills them.
         */
        String[] takePlaces;
        String[] alsoPlaces;
        String[] quantityNum;
        float price;

        /**
         * Registers each handler with handlerManager under its own name.
         */
        public WifiOrderHolder() {
            handlerManager.addHandler("wifiOrderGetHandler", getHandler);
            handlerManager.addHandler("wifiOrderInfoHandler", infoHandler);
            handlerManager.addHandler("wifiOrderSaveHandler", saveHandler);
        }

        /**
         * Called only from the product detail path, so a saved order shown through infoHandler
         * never gets these listeners and its fields stay unclickable.
         */
        public void bindListener() {
            startTime.setOnClickListener(WifiOrderActivity.this);
            endTime.setOnClickListener(WifiOrderActivity.this);
            quantity.setOnClickListener(WifiOrderActivity.this);
            take.setOnClickListener(WifiOrderActivity.this);
            also.setOnClickListener(WifiOrderActivity.this);
            goPay.setOnClickListener(WifiOrderActivity.this);
        }

        /**
         * Seven fixed choices, the strings "1" through "7".
         */
        public void setPeopleNum() {
            quantityNum = new String[7];
            for (int i = 0; i < 7; i++) {
                quantityNum[i] = String.valueOf(i + 1);
            }
        }
    }

    public final class WifiOrderGetHandler extends WifiOrderHandler {

        public WifiOrderGetHandler() {
            super(WifiOrder.class);
        }

        @Override
        public void success(RestMessage restMessage) {
            // Does nothing when the response has no result, leaving listeners unbound.
            WifiOrder ao = (WifiOrder) restMessage.result;
            if (ao != null) {
                holder.name.setText(ao.getTitle());
                // Order time arrives in seconds; multiplying by 1000 converts it to milliseconds
                // for formatting.
                String ot = DateUtil.format(ao.getOrdertime() * 1000L, "yyyy-MM-dd");
                holder.orderDate.setText(ot);
                String price = getString(
                        R.string.unit_rmb_days,
                        CommonUtil.formatMoney(ao.getPrice()));
                holder.basicPrice.setText(price);
                holder.quantity.setText("1"); // 设置默认数量
                holder.takePlaces = ao.getTake_place();
                holder.alsoPlaces = ao.getBack_place();
                holder.price = ao.getPrice();
                // The quantity options and places are set before binding listeners, and price is
                // stored before changePrice, so the first price and the first dialog both see
                // filled data.
                holder.setPeopleNum();
                holder.bindListener();
                changePrice();
            }
        }
    }

    public final class WifiOrderSaveHandler extends WifiOrderHandler {

        public WifiOrderSaveHandler() {
            // Tells RestHandler to read the result as an Integer from the "order_id" key.
            super(Integer.class, "order_id");
        }

        @Override
        public void success(RestMessage restMessage) {
            Integer pi = (Integer) restMessage.result;
            // Only a non-negative id leads to payment; the category value 2 is passed on as given.
            if (pi >= 0) {
                Bundle pib = new Bundle();
                pib.putInt("orderId", pi);
                pib.putInt("orderCagetory", 2);
                ActivityUtil.goPay(WifiOrderActivity.this, pib);
            }
        }
    }
    
    public final class WifiOrderInfoHandler extends WifiOrderHandler {

        protected WifiOrderInfoHandler() {
            super(OrderInfo.class);
        }

        /**
         * Fills every field from the saved order; the total comes from the server rather than from
         * changePrice.
         */
        @Override
        public void success(RestMessage restMessage) {
            OrderInfo oi = (OrderInfo) restMessage.result;
            holder.name.setText(oi.getTitle());
            String ot = DateUtil.format(oi.getOrdertime() * 1000L, "yyyy-MM-dd");
            holder.orderDate.setText(ot);
            // Begin and end dates also arrive in seconds and are scaled to milliseconds.
            String sd = DateUtil.format(oi.getBegin_date() * 1000L, "yyyy-MM-dd");
            holder.startTime.setText(sd);
            String ed = DateUtil.format(oi.getEnd_date() * 1000L, "yyyy-MM-dd");
            holder.endTime.setText(ed);
            holder.quantity.setText(String.valueOf(oi.getQty()));
            holder.take.setText(oi.getWifi_take_place_name());
            holder.also.setText(oi.getWifi_back_place_name());
            String p = getString(
                    R.string.unit_rmb_days,
                    CommonUtil.formatMoney(oi.getPrice()));
            String tp = getString(
                    R.string.unit_rmb_yuan,
                    CommonUtil.formatMoney(oi.getTotal_price()));
            holder.basicPrice.setText(p);
            holder.totalPrice.setText(tp);
            holder.username.setText(oi.getName());
            holder.tel.setText(oi.getTel());
            holder.remarks.setText(oi.getRemark());
            // Disabling the inputs and hiding the bottom layout leaves the screen read-only.
            holder.username.setEnabled(false);
            holder.tel.setEnabled(false);
            holder.remarks.setEnabled(false);
            holder.bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Shared base for the three handlers: a progress dialog is shown before each request and
     * dismissed on completion, and error code 4020 gets its own message.
     */
    public abstract class WifiOrderHandler extends RestHandler {

        protected <T extends Serializable> WifiOrderHandler(Class<T> klass) {
            super(klass, WifiOrderActivity.this);
        }

        protected <T extends Serializable> WifiOrderHandler(Class<T> klass,
                String key) {
            super(klass, key, WifiOrderActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(Boolean.FALSE);
        }

        @Override
        public void error(int errorCode, Message msg) {
            // Code 4020 shows the error_order toast; every other code falls through to
            // RestHandler's default handling.
            if (errorCode == 4020) {
                showRequire(R.string.error_order);
            } else {
                super.error(errorCode, msg);
            }
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }
    }
}
