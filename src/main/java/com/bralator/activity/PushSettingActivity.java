/*
 * Shows two slide switches for task and activity push notifications, loads their state from the
 * server and posts each toggle back. onCreate builds the WidgetHolder, attaches this activity as
 * listener to both switches, then requests the current settings; GetPushSettingHandler sets each
 * switch from the returned Push. onSwitchChanged maps the switch id to a setting name and the
 * switch status to a server value, then posts it through SetPushSettingHandler. A switch status of
 * 1 means on, while the value sent is "1" to accept and "2" to not accept.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.Push;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.SlideSwitch;

import java.util.HashMap;
import java.util.Map;

public class PushSettingActivity extends BaseActivity implements SlideSwitch.OnSwitchChangedListener {

    private WidgetHolder widgetHolder;

    /**
     * Server value sent when a switch is on.
     */
    private static final int ACCEPT_IN_WEB = 1;

    /**
     * Server value sent for any status other than SWITCH_ON.
     */
    private static final int NOT_ACCEPT_IN_WEB = 2;

    /**
     * The only status treated as on; any other status counts as off.
     */
    private static final int SWITCH_ON = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initView();
        initData();
    }

    private void initView() {
        TopBar topBar = new TopBar(this);
        topBar.showText(getString(R.string.mine_plush_setting));

        widgetHolder = new WidgetHolder();

        // One listener serves both switches; onSwitchChanged tells them apart by view id.
        widgetHolder.taskSwitch.setOnSwitchChangedListener(this);
        widgetHolder.activitySwitch.setOnSwitchChangedListener(this);
    }

    private void initData() {
        Map<String, Object> data = new HashMap<String, Object>();
        String token = SharedPreferenceUtil.getToken();
        // The token is sent as read, with no login check before the request.
        data.put("token", token);
        RestTask rt = new RestTask("http://203.0.113.10/api.php/User/pushSeting.json", widgetHolder.getPushSettingHandler);
        rt.get(data, null);
    }

    private void putData(String type, String status) {
        Map<String, Object> data = new HashMap<String, Object>();
        String token = SharedPreferenceUtil.getToken();
        data.put("token", token);
        // name is the setting key ("mission" or "activity") and value is the string from
        // formatStatus.
        data.put("name", type);
        data.put("value", status);
        RestTask rt = new RestTask("http://203.0.113.10/api.php/User/setPushSeting.json", widgetHolder.setPushSettingHandler);
        rt.post(data, null);
    }

    /**
     * 格式化status
     */
    private boolean toBoolean(int status) {
        // Example: status 1 gives true; 0 or 2 gives false.
        return status == SWITCH_ON ? true : false;
    }

    /**
     * 格式化status
     */
    private String formatStatus(int status) {
        // Example: status 1 gives "1"; status 0 gives "2".
        return status == SWITCH_ON ? String.valueOf(ACCEPT_IN_WEB)
                : String.valueOf(NOT_ACCEPT_IN_WEB);
    }

    @Override
    public void onSwitchChanged(SlideSwitch switcher, int status) {
        // A switch id not listed here falls through and sends nothing.
        switch (switcher.getId()) {
            case R.id.task_notify:
                // The task switch is stored on the server under the key "mission".
                putData("mission", formatStatus(status));
                break;
            case R.id.activity_notify:
                putData("activity", formatStatus(status));
                break;
        }
    }

    /**
     * 获取推送设置的Handler
     */
    private class GetPushSettingHandler extends RestHandler {

        protected GetPushSettingHandler() {
            super(Push.class, PushSettingActivity.this);
        }

        @Override
        public void beforeSend(Message message) {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage) {
            // The cast relies on the handler being built with Push.class; each field goes through
            // toBoolean, so only a value of 1 turns a switch on.
            Push push = (Push) restMessage.result;
            widgetHolder.activitySwitch.setStatus
                    (toBoolean(push.getActivity()));
            widgetHolder.taskSwitch.setStatus
                    (toBoolean(push.getMission()));
        }

        @Override
        public void complete(Message message) {
            dismissProgressDialog();
        }
    }

    /**
     * 推送设置的Handler
     */
    private class SetPushSettingHandler extends RestHandler {

        protected SetPushSettingHandler() {
            // No result type is given; the response body is not read.
            super(null, PushSettingActivity.this);
        }

        @Override
        public void beforeSend(Message message) {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage) {

        }

        @Override
        public void complete(Message message) {
            dismissProgressDialog();
        }
    }

    private class WidgetHolder {

        SlideSwitch taskSwitch;

        SlideSwitch activitySwitch;

        /**
         * Both handlers exist before the constructor body runs, so they can be registered there.
         */
        SetPushSettingHandler setPushSettingHandler = new SetPushSettingHandler();
        GetPushSettingHandler getPushSettingHandler = new GetPushSettingHandler();

        public WidgetHolder() {
            handlerManager.addHandler("setPushSettingHandler", setPushSettingHandler);
            handlerManager.addHandler("getPushSettingHandler", getPushSettingHandler);

            // Views are looked up in the constructor, so the holder must be built after
            // setContentView.
            taskSwitch = (SlideSwitch) findViewById(R.id.task_notify);
            activitySwitch = (SlideSwitch) findViewById(R.id.activity_notify);
        }
    }
}
