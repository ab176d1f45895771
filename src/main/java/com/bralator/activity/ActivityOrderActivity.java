/*
 * Runs the sign-up screen for an activity in one of two modes, chosen by the "orderId" extra. With
 * no order id, it loads the activity entry, lets the user pick a head count and fill in contact
 * fields, then posts the order and opens payment. With an order id, it loads that order and shows
 * it read-only. Views and state live in the inner holder, whose field initializers call
 * findViewById, so the holder must be built after setContentView. Each request runs through a
 * RestTask whose handler shares the abstract handler's progress-dialog and error handling and
 * writes its result back into the holder.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.ActivityOrder;
import com.bralator.dto.OrderInfo;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.InnerScrollView;
import com.bralator.utils.RegexUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动-报名
 */
public class ActivityOrderActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnClickListener {

    private final RuntimeLogger logger = RuntimeLogger.getLog(ActivityOrderActivity.class);
    private TopBar topBar;
    private ActivityOrderHolder holder;
    /**
     * Activity id from the "activityId" extra; sent as "id" both when loading the entry and when
     * saving the order.
     */
    private int id;
    /**
     * Existing order id; 0, the default when the extra is absent, selects sign-up mode, and any
     * other value selects the read-only detail mode.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the holder's field initializers look up
        // views in it.
        setContentView(R.layout.activity_activity_order);
        initArgs();
        initView();

        if (orderId != 0) {
            this.infoActivityOrder();
        } else {
            this.getActivityOrder();
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int vid = v.getId();
            switch (vid) {
                case R.id.activity_people:
                    choosePeople(v);
                    break;
                case R.id.go_pay:
                    // The order is posted only when every form check passes; otherwise checkOrder
                    // has already shown a toast.
                    if (checkOrder()) {
                        this.saveActivityOrder();
                    }
                    break;
                case R.id.activity_agreement_url:
                    Bundle wb = new Bundle();
                    wb.putString("web_title", getString(R.string.label_agreement_accept));
                    // The URL comes from holder.aurl, which the get or info handler fills in.
                    wb.putString("web_url", holder.aurl);
                    ActivityUtil.goWeb(this, wb);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String num = holder.peopleNum[which];
        holder.people.setText(num);
        changePrice(Integer.valueOf(num));

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initArgs() {
        Bundle bundle = getBundle();
        this.id = bundle.getInt("activityId");
        // Defaults to 0 when no order id was passed, which selects sign-up mode.
        this.orderId = bundle.getInt("orderId", 0);
        logger.d("initArgs.activityId=" + this.id);
    }

    private void initView() {
        logger.d("initVew.topBar");
        int resId = R.string.order_server_title;
        // The title switches to order detail when an existing order is shown.
        if (orderId != 0) {
            resId = R.string.order_detail;
        }
        topBar = new TopBar(this).showText(getString(resId));

        logger.d("initView.holder");
        holder = new ActivityOrderHolder();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each tap shows at most
     * one toast; returns true only when name, a phone number accepted by RegexUtil.checkMobile,
     * WeChat and the agreement tick are all present.
     */
    private boolean checkOrder() {
        boolean check = false;
        Editable username = holder.username.getText();
        Editable tel = holder.tel.getText();
        Editable wechat = holder.wechat.getText();
        boolean isChecked = holder.agreement.isChecked();

        if (TextUtils.isEmpty(username)) {
            showRequire(R.string.require_username);
        } else if (TextUtils.isEmpty(tel)) {
            showRequire(R.string.require_tel);
        } else if (!RegexUtil.checkMobile(tel.toString())) {
            showRequire(R.string.error_tel);
        } else if (TextUtils.isEmpty(wechat)) {
            showRequire(R.string.require_wechat);
        } else if (!isChecked) {
            showRequire(R.string.require_agree);
        } else {
            check = true;
        }

        return check;
    }


    private void showRequire(int resId) {
        CommonUtil.shortMakeText(this, resId);
    }


    /**
     * Builds the head-count dialog once and caches it in the view's tag, so later taps reuse it,
     * and does not show it again while it is visible. Its items come from holder.peopleNum, which
     * the get handler fills before this view becomes clickable.
     */
    private void choosePeople(View view) {
        AlertDialog alertDialog = (AlertDialog) view.getTag();

        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(holder.peopleNum, this);
            alertDialog = builder.create();
            view.setTag(alertDialog);
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * The total is unit price times head count; for example, price 50 and count 3 give 150,
     * formatted by CommonUtil.formatMoney and written into both the total label and the pay label.
     */
    private void changePrice(int count) {
        String totalPrice = CommonUtil.formatMoney(holder.price * count);
        String tp = getString(R.string.unit_rmb_yuan, totalPrice);
        holder.totalPrice.setText(tp);

        String pp = getString(R.string.pay_yuan, totalPrice);
        holder.payPrice.setText(pp);
    }

    /**
     * Loads the activity entry by activity id; unlike the save and detail requests, no token is
     * sent.
     */
    private void getActivityOrder() {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        urlVar.put("id", id);
        holder.getRest.get(urlVar, null);
    }

    /**
     * Sends nothing unless checkNotLogin returns false; the head count is read from the people
     * label text, such as "3", and the contact fields are sent as entered.
     */
    private void saveActivityOrder() {
        if (!checkNotLogin()) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("id", id);
            urlVar.put("token", SharedPreferenceUtil.getToken());
            urlVar.put("qty", StringUtil.convertString(holder.people.getText()));
            urlVar.put("name", StringUtil.convertString(holder.username.getText()));
            urlVar.put("tel", StringUtil.convertString(holder.tel.getText()));
            urlVar.put("wechat", StringUtil.convertString(holder.wechat.getText()));
            holder.saveRest.post(urlVar, null);
        }
    }

    /**
     * Loads an existing order by its order id plus the stored token, under the same checkNotLogin
     * guard as saving.
     */
    private void infoActivityOrder() {
        if (!checkNotLogin()) {
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("id", orderId);
            urlVar.put("token", SharedPreferenceUtil.getToken());
            holder.infoRest.get(urlVar, null);
        }
    }

    /**
     * 界面控件Holder
     */
    private final class ActivityOrderHolder {
        /**
         * These field initializers run findViewById when the holder is created, so the layout must
         * already be set; the remaining views are looked up in the constructor.
         */
        TextView name = (TextView) findViewById(R.id.activity_order_name);
        TextView orderDate = (TextView) findViewById(R.id.activity_order_date);
        TextView startTime = (TextView) findViewById(R.id.activity_start_time);
        TextView address = (TextView) findViewById(R.id.activity_address);
        TextView people = (TextView) findViewById(R.id.activity_people);
        TextView basicPrice = (TextView) findViewById(R.id.activity_basic_price);
        TextView totalPrice = (TextView) findViewById(R.id.activity_total_price);
        EditText username = (EditText) findViewById(R.id.activity_people_username);
        EditText tel = (EditText) findViewById(R.id.activity_people_tel);
        EditText wechat = (EditText) findViewById(R.id.activity_people_wechat);
        ScrollView svBase = (ScrollView) findViewById(R.id.sv_base);
        InnerScrollView svNote = (InnerScrollView) findViewById(R.id.sv_note);
        TextView memo;
        CheckBox agreement;
        TextView agreementUrl;
        TextView payPrice;
        TextView goPay;
        LinearLayout bottom;

        /**
         * Choices for the head-count dialog, filled by setPeopleNum; null until the entry has
         * loaded.
         */
        String[] peopleNum;
        /**
         * Unit price per person, multiplied by the head count in changePrice.
         */
        float price;
        /**
         * Agreement page URL from the most recently loaded entry or order.
         */
        String aurl;

        /**
         * Each request has its own handler instance, and each RestTask is bound to one endpoint
         * and one handler.
         */
        final ActivityOrderGetHandler getHandler = new ActivityOrderGetHandler();
        final ActivityOrderSaveHandler saveHandler = new ActivityOrderSaveHandler();
        final ActivityOrderInfoHandler infoHandler = new ActivityOrderInfoHandler();
        final RestTask getRest = new RestTask("http://203.0.113.18/api.php/Activity/entry.json", getHandler);
        final RestTask saveRest = new RestTask("http://203.0.113.18/api.php/Activity/order.json", saveHandler);
        final RestTask infoRest = new RestTask("http://203.0.113.18/api.php/User/orderDetail.json", infoHandler);

        public ActivityOrderHolder() {
            // Links the inner notes scroll view to the outer page scroll view through
            // InnerScrollView.setParentScrollView.
            svNote.setParentScrollView(svBase);
            memo = (TextView) findViewById(R.id.activity_memo);
            agreement = (CheckBox) findViewById(R.id.activity_agreement);
            agreementUrl = (TextView) findViewById(R.id.activity_agreement_url);
            // setFlags replaces all paint flags with the underline flag alone, so the next line
            // turns anti-aliasing back on.
            agreementUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            agreementUrl.getPaint().setAntiAlias(true);
            payPrice = (TextView) findViewById(R.id.pay_price);
            goPay = (TextView) findViewById(R.id.go_pay);
            bottom = (LinearLayout) findViewById(R.id.layout_bottom);

            // The agreement link responds from the start, unlike the head-count and pay views.
            agreementUrl.setOnClickListener(ActivityOrderActivity.this);

            // The three handlers are registered with the inherited handlerManager under fixed
            // names.
            handlerManager.addHandler("activityOrderGetHandler", getHandler);
            handlerManager.addHandler("activityOrderInfoHandler", infoHandler);
            handlerManager.addHandler("activityOrderSaveHandler", saveHandler);


        }

        /**
         * Called only from the get handler's success, so in detail mode the head-count and pay
         * views never react to taps.
         */
        public void bindListener() {
            people.setOnClickListener(ActivityOrderActivity.this);
            goPay.setOnClickListener(ActivityOrderActivity.this);
        }

        /**
         * Fills the choices "1" up to count; for example, count 3 gives {"1","2","3"}.
         */
        public void setPeopleNum(int count) {
            peopleNum = new String[count];
            for (int i = 0; i < count; i++) {
                peopleNum[i] = String.valueOf(i + 1);
            }
        }
    }


    /**
     * Base class for the three request handlers: it shows a progress dialog before each request
     * and dismisses it on completion. Error code 4020 shows the error_order toast, and every other
     * code goes to RestHandler.
     */
    public abstract class ActivityOrderHandler extends RestHandler {
        protected <T extends Serializable> ActivityOrderHandler(Class<T> klass) {
            super(klass, ActivityOrderActivity.this);
        }

        public <T extends Serializable> ActivityOrderHandler(Class<T> klass, String key) {
            super(klass, key, ActivityOrderActivity.this);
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
        public void error(int errorCode, Message msg) {
            if(errorCode == 4020){
                showRequire(R.string.error_order);
            } else{
                super.error(errorCode, msg);
            }
        }
    }

    /**
     * 活动订单-信息回调函数
     */
    public final class ActivityOrderGetHandler extends ActivityOrderHandler {
        public ActivityOrderGetHandler() {
            // The response is expected to parse as an ActivityOrder.
            super(ActivityOrder.class);
        }

        @Override
        public void success(RestMessage restMessage) {
            logger.d("restmessage.json======" + restMessage.json);
            ActivityOrder ao = (ActivityOrder) restMessage.result;
            if (ao != null) {
                holder.name.setText(ao.getTitle());
                // Times arrive in seconds and are multiplied by 1000 to get milliseconds, so 86400
                // becomes 86400000.
                String ot = DateUtil.format(ao.getOrderTime() * 1000L, "yyyy-MM-dd");
                holder.orderDate.setText(ot);
                String st = DateUtil.format(ao.getDateTime() * 1000L, "yyyy-MM-dd HH:mm");
                holder.startTime.setText(st);
                holder.address.setText(ao.getAddress());
                holder.people.setText(String.valueOf(1));
                String price = CommonUtil.formatMoney(ao.getPrice());
                holder.basicPrice.setText(getString(R.string.unit_rmb_people, price));
                holder.memo.setText(ao.getMemo());

                holder.price = ao.getPrice();
                holder.aurl = ao.getAgreement_url();
                holder.setPeopleNum(20);
                holder.bindListener();

                // Shows the total for the default head count of 1.
                changePrice(1);
            }
        }
    }

    private class ActivityOrderInfoHandler extends ActivityOrderHandler {

        protected ActivityOrderInfoHandler() {
            super(OrderInfo.class);
        }

        @Override
        public void success(RestMessage restMessage) {
            OrderInfo oi = (OrderInfo) restMessage.result;
            holder.name.setText(oi.getTitle());
            String ot = DateUtil.format(1000L * oi.getOrdertime(), "yyyy-MM-dd");
            holder.orderDate.setText(ot);
            // This start time includes seconds, unlike the entry view's format.
            String st = DateUtil.format(1000L * oi.getDateTime(), "yyyy-MM-dd HH:mm:ss");
            holder.startTime.setText(st);
            holder.address.setText(oi.getAddress());
            holder.people.setText(String.valueOf(oi.getQty()));

            String p = getString(R.string.unit_rmb_people, CommonUtil.formatMoney(oi.getPrice()));
            holder.basicPrice.setText(p);

            holder.username.setText(oi.getName());
            holder.tel.setText(oi.getTel());
            holder.wechat.setText(oi.getWechat());
            holder.memo.setText(oi.getMemo());

            holder.aurl = oi.getAgreement_url();
            holder.price = oi.getPrice();
            float totalPrice = oi.getTotal_price();
            String tp = getString(R.string.unit_rmb_yuan, CommonUtil.formatMoney(totalPrice));
            holder.totalPrice.setText(tp);

            String pp = getString(R.string.pay_yuan, CommonUtil.formatMoney(totalPrice));
            holder.payPrice.setText(pp);

            holder.username.setEnabled(false);
            holder.tel.setEnabled(false);
            holder.wechat.setEnabled(false);

            holder.agreement.setVisibility(View.INVISIBLE);
            holder.bottom.setVisibility(View.GONE);
        }
    }

    /**
     * 保存-信息回调函数
     */
    public final class ActivityOrderSaveHandler extends ActivityOrderHandler {
        public ActivityOrderSaveHandler() {
            // Passes Integer as the result type and the key "id" to RestHandler.
            super(Integer.class, "id");
        }

        @Override
        public void success(RestMessage restMessage) {
            Integer pi = (Integer) restMessage.result;
            if (pi != null) {
                Bundle pib = new Bundle();
                pib.putInt("orderId", pi);
                pib.putInt("orderCagetory", 4);
                ActivityUtil.goPay(ActivityOrderActivity.this, pib);
            }
        }
    }


}
