/*
 * Saves a travel plan under a name the user types. init reads planId and planData from the
 * launching bundle and registers the save handler; the top bar's save button calls savePlan, which
 * needs a non-empty name and a login token before it posts. The post carries the plan content, the
 * targetId from the bundle, and the id only when planId is non-zero. On success it logs a
 * statistics event and opens the schedule screen with the same bundle.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;

import java.util.HashMap;
import java.util.Map;

public class SavePlanActivity extends BaseActivity {

    private EditText etName;
    private SavePlanHandler savePlanHandler;
    private int planId;
    /**
     * Plan content taken as-is from the bundle and sent as the data parameter.
     */
    private String data; //行程安排内容
    private RuntimeLogger logger = RuntimeLogger.getLog(SavePlanActivity.class);
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_plan);
        initTitle();
        init();
    }

    private void initTitle() {
        topBar = new TopBar(this).showSave(getString(R.string.schedule));
        // The save button is the only path to savePlan.
        topBar.saveText.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {
                savePlan();
            }
        });
    }



    private void init() {
        savePlanHandler = new SavePlanHandler();
        handlerManager.addHandler("savePlanHandler", savePlanHandler);

        // A missing planId reads as 0 from the bundle, which makes savePlan leave out the id
        // parameter.
        planId = getBundle().getInt("planId");
        data = getBundle().getString("planData");
        logger.d("接收到的data====="+data);
        etName = (EditText) findViewById(R.id.et_name);

    }
    /**
     * 保存行程
     */
    private void savePlan() {
        String planName = etName.getText().toString().trim();
        // Because the name is trimmed first, a name of only spaces is also rejected.
        if (TextUtils.isEmpty(planName)) {
            Toast.makeText(this, R.string.plan_name_hint, Toast.LENGTH_SHORT).show();
        }else {
            String token = SharedPreferenceUtil.getToken();
            if (checkNotLogin(token)) {
                return;
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("token", token);
            // Example: planId 12 sends id 12; planId 0 sends no id key at all.
            if (planId != 0) {
                data.put("id", planId);
            }
            // targetId is read from the bundle at save time and passed on in whatever type the
            // bundle holds.
            data.put("target_id", getBundle().get("targetId"));
            data.put("travel_name", planName);
            data.put("data", this.data);
            RestTask rt = new RestTask("http://203.0.113.10/api.php/Travel/save.json",savePlanHandler);
            rt.post(data, null);
        }
    }

    private class SavePlanHandler extends RestHandler {

        protected SavePlanHandler() {
            super(null, SavePlanActivity.this);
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
            logger.d("json==="+restMessage.json);  
            UMStatisticUtil.onEvent(SavePlanActivity.this, "Schedule", "完成行程安排");
            // The same bundle received by this screen is handed to the schedule screen.
            ActivityUtil.goMySchedule(SavePlanActivity.this, getBundle());
        }
    }
}
