/*
 * Lets the user pick a refund reason from a string-array resource, add an optional remark, and
 * submit a refund request for the order whose id arrives in the launching intent's extras.
 * WidgetHolder binds the views and handles both the view taps and the reason list selection.
 * ApplyRefundHandler is registered with handlerManager under "applyRefundHandler". It shows a
 * progress dialog before the request and dismisses it on completion. On success it sets result
 * code 1 and finishes.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class ApplyRefundActivity extends BaseActivity {

    /** 日志 */
    private RuntimeLogger logger = RuntimeLogger.getLog(ApplyRefundActivity.class);

    private TopBar topBar;

    private WidgetHolder widgetHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        init();
    }

    private void init() {
        topBar = new TopBar(this).showText(getString(R.string.apply_refund_title));
        // WidgetHolder must be built after setContentView, because its constructor looks up views
        // with findViewById and would get null before the layout is set.
        widgetHolder = new WidgetHolder();
    }

    /**
     * Acts as listener for the reason text and submit button through View.OnClickListener, and for
     * the reason dialog's items through DialogInterface.OnClickListener; the two overloaded
     * onClick methods keep the cases apart.
     */
    private class WidgetHolder implements View.OnClickListener, DialogInterface.OnClickListener {

        /**
         * Built on the first tap on the reason text and reused for every later tap.
         */
        Dialog reasonDialog;

        ApplyRefundHandler applyRefundHandler = new ApplyRefundHandler();

        TextView tvReason;

        EditText etBrief;

        Button btnSubmit;

        String[] reasonArray;

        public WidgetHolder() {
            handlerManager.addHandler("applyRefundHandler", applyRefundHandler);
            tvReason = (TextView) ApplyRefundActivity.this.findViewById(R.id.tv_reason);
            etBrief = (EditText) ApplyRefundActivity.this.findViewById(R.id.et_brief);
            btnSubmit = (Button) ApplyRefundActivity.this.findViewById(R.id.btn_submit);
            tvReason.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            reasonArray = getResources().getStringArray(R.array.refund_reason_array);
            // The first reason is shown as the default, so a submit without opening the dialog
            // still sends a reason; this needs the array to have at least one entry.
            tvReason.setText(reasonArray[0]);
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reason:
                    showReasonDialog();
                    break;

                case R.id.btn_submit:
                    submit();
                    break;

                default:
                    break;
            }
        }

        private void showReasonDialog() {
            if (null == reasonDialog) {
                reasonDialog = new AlertDialog.Builder(ApplyRefundActivity.this).setItems(reasonArray, this).create();
            }
            // Skips show() while the dialog is already up, for example after a quick double tap.
            if (!reasonDialog.isShowing()) {
                reasonDialog.show();
            }
        }

        private void submit() {
            String token = SharedPreferenceUtil.getToken();
            // An empty or missing token makes checkNotLogin show a toast and open login, and no
            // request is sent.
            if (checkNotLogin(token)) {
                return;
            }
            Map<String, Object> urlVar = new HashMap<String, Object>();
            urlVar.put("token", token);
            // 订单ID
            int orderId = getBundle().getInt("orderId");
            urlVar.put("id", orderId);
            // 退货理由
            String reason = tvReason.getText().toString();
            urlVar.put("reason", reason);
            // 备注
            String brief = etBrief.getText().toString().trim();
            // A blank remark such as "   " trims to "" and is left out of the request rather than
            // sent empty.
            if (!TextUtils.isEmpty(brief)) {
                urlVar.put("remark", brief);
            }
            new RestTask("http://203.0.113.18/api.php/User/orderBack.json", applyRefundHandler).post(urlVar, null);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped item in reasonArray; tapping the third entry gives
            // 2.
            tvReason.setText(reasonArray[which]);
        }

    }

    private class ApplyRefundHandler extends RestHandler {

        protected ApplyRefundHandler() {
            super(null, ApplyRefundActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(true);
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            // Result code 1 tells the launching activity that the refund request succeeded.
            setResult(1);
            finish();
        }

    }
}
