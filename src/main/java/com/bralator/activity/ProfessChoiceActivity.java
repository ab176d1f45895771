/*
 * Shows a list of jobs fetched from the server and, when the user taps one, posts that job's id as
 * the user's job and closes the screen on success. onCreate lays out the screen, wraps the shared
 * data list in the adapter, then requests the job list. GetJobHandler refills that same list and
 * notifies the adapter, and a tap reads the job back from it. Both handlers are registered with
 * handlerManager when WidgetHolder is built.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralator.R;
import com.bralator.activity.adapter.ProfessChoiceAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Job;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择职业界面
 *
 */
public class ProfessChoiceActivity extends BaseActivity {

    /**
     * Backing list shared by the adapter, the click listener and GetJobHandler; it is refilled in
     * place, never replaced, so the adapter and the tap positions keep pointing at the same rows.
     */
    private List<Job> data = new ArrayList<Job>();
    private ProfessChoiceAdapter professChoiceAdapter;
    private WidgetHolder widgetHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_profess);
        initTitle();
        // initView must run before getData, because getData reads widgetHolder.getJobHandler, and
        // WidgetHolder looks up the ListView, which needs setContentView to have run first.
        initView();
        getData();
    }

    private void initTitle() {
        TopBar topBar = new TopBar(this);
        topBar.showText(getResources().getString(R.string.profess_choice));
    }

    private void initView() {
        widgetHolder = new WidgetHolder();
        professChoiceAdapter = new ProfessChoiceAdapter(this, data);
        widgetHolder.professListView.setAdapter(professChoiceAdapter);
        widgetHolder.professListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared data list, which matches the adapter rows because
                // both wrap the same list object.
                putData(data.get(position).getId());
            }
        });
    }

    private void getData() {
        // Local map, separate from the data field; the job list request sends no parameters.
        Map<String, Object> data = new HashMap<String, Object>();
        RestTask rt = new RestTask("http://203.0.113.10/api.php/Base/job.json", widgetHolder.getJobHandler);
        rt.get(data, null);
    }


    private void putData(int job) {
        String token = SharedPreferenceUtil.getToken();
        // When checkNotLogin reports no login, nothing is posted.
        if (checkNotLogin(token)) {
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("token", token);
        data.put("job_id", job);
        RestTask rt = new RestTask("http://203.0.113.10/api.php/User/updateInfo.json", widgetHolder.updateJobHandler);
        rt.post(data, null);
    }

    private class GetJobHandler extends RestHandler {
        protected GetJobHandler() {
            super(Job.class, ProfessChoiceActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage) {
            // The handler was built with Job.class and the result is cast to a list of Job; a null
            // result leaves the current rows as they are.
            List<Job> jobs = (List<Job>) restMessage.result;
            if (jobs != null) {
                // Clear then addAll keeps the same list instance the adapter holds.
                data.clear();
                data.addAll(jobs);
                professChoiceAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }
    }

    private class UpdateJobHandler extends RestHandler {
        protected UpdateJobHandler() {
            // No result type is given, since success only closes the screen.
            super(null, ProfessChoiceActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage) {
            finish();
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }
    }

    private class WidgetHolder {

        /**
         * Field initializers run when WidgetHolder is constructed, so it must be built after
         * setContentView or the lookup finds no view.
         */
        ListView professListView = (ListView) findViewById(R.id.profess_choice_listview);

        GetJobHandler getJobHandler = new GetJobHandler();
        UpdateJobHandler updateJobHandler = new UpdateJobHandler();

        public WidgetHolder() {
            handlerManager.addHandler("getJobHandler", getJobHandler);
            handlerManager.addHandler("updateJobHandler", updateJobHandler);
        }
    }
}
