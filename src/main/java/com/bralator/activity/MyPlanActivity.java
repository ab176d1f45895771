/*
 * Shows the user's saved trip plans in a list. The list is reloaded from the server each time the
 * screen comes to the foreground; tapping a row opens that plan and a long press deletes it after
 * confirmation. MyPlanHandler refills the shared data list with the fetched PlanInfo objects, and
 * DeletePlanHandler removes the confirmed row once the server accepts the delete. currentPosition
 * is set by the long-click listener and then read by showDeleteDialog, delete and
 * DeletePlanHandler, so it must keep pointing at the chosen row until the delete response arrives.
 * When checkNotLogin() reports true, init returns before any handler or view is set up.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.activity.adapter.MyScheduleAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.PlanInfo;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPlanActivity extends BaseActivity {

    private TopBar topBar;
    private Button btnAdd;
    private ListView lv;

    private MyScheduleAdapter adapter;
    /**
     * Built once, the first time a delete is confirmed, and reused afterwards; only its message is
     * updated on later shows.
     */
    private AlertDialog deleteDialog;

    /**
     * 用于删除时指定行数
     */
    private int currentPosition;

    /**
     * Handed to MyScheduleAdapter in init and afterwards only changed in place (clear, addAll,
     * remove), each change followed by notifyDataSetChanged, so the list reference given to the
     * adapter stays the same.
     */
    private List<PlanInfo> data = new ArrayList<PlanInfo>();

    /**
     * Read once in init and sent as the token parameter of both the list request and the delete
     * request.
     */
    private String token;

    private MyPlanHandler myPlanHandler;

    private DeletePlanHandler deletePlanHandler;

    private RuntimeLogger logger = RuntimeLogger.getLog(MyPlanActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        initTitle();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list on the first start and again
        // whenever the activity returns to the foreground.
        getData();
    }

    private void initTitle() {
        topBar = new TopBar(this).showText(getResources().getString(R.string.mine_my_trip));
        topBar.back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.goHome(MyPlanActivity.this);
            }
        });
    }

    private void init() {
        token = SharedPreferenceUtil.getToken();
        // When not logged in, the handlers, button and list stay unset.
        if (checkNotLogin()) return;

        myPlanHandler = new MyPlanHandler();
        deletePlanHandler = new DeletePlanHandler();
        // Both handlers are registered with handlerManager under string keys.
        handlerManager.addHandler("myPlanHandler ", myPlanHandler);
        handlerManager.addHandler("deletePlanHandler", deletePlanHandler);

        btnAdd = (Button) findViewById(R.id.my_schedule_btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.goDestination(MyPlanActivity.this);
            }
        });
        lv = (ListView) findViewById(R.id.my_schedule_lv);
        adapter = new MyScheduleAdapter(this, data);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Passes the tapped plan's id, its target id and its target name to the
                // plan-create screen.
                Bundle bundle = getBundle();
                bundle.putInt("planId", data.get(position).getId());
                bundle.putInt("targetId", data.get(position).getTarget_id());
                bundle.putString("cityName", data.get(position).getTarget_name());
                ActivityUtil.goPlanCreate(MyPlanActivity.this, bundle);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Saves the row for the confirmation dialog, the delete request and the local
                // removal; returning true consumes the long press.
                currentPosition = position;
                showDeleteDialog();
                return true;
            }
        });
    }

    /**
     * 获取我的行程
     */
    private void getData() {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        urlVar.put("token", token);
        // Sends a GET request with the token as a URL variable; MyPlanHandler receives the
        // response.
        RestTask task = new RestTask("http://203.0.113.10/api.php/User/myTravel.json", myPlanHandler);
        task.get(urlVar, null);
    }

    private class MyPlanHandler extends RestHandler {

        protected MyPlanHandler() {
            // PlanInfo.class is the type RestHandler is given for the response; success then casts
            // the result to a List of PlanInfo.
            super(PlanInfo.class, MyPlanActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(false);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void success(RestMessage restMessage) {
            logger.d("json=====" + restMessage.json);
            List<PlanInfo> result = (List<PlanInfo>) restMessage.result;
            // A null result leaves the rows already shown untouched; a non-null one replaces them
            // wholesale.
            if (result != null) {
                data.clear();
                data.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }
    }

    /**
     * 显示确认删除框
     */
    private void showDeleteDialog() {
        // The name is read on every call so that the reused dialog names the plan at the current
        // long-pressed row.
        String name = data.get(currentPosition).getName();
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_title).setMessage(getString(R.string.delete_plan, name))
                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                }).setNegativeButton(getString(R.string.cancel_button), null);
            deleteDialog = builder.create();
        }
        // The builder fixed the message with the first plan's name, so it is reset here on every
        // show.
        deleteDialog.setMessage(getString(R.string.delete_plan, name));
        // The isShowing check avoids a second show call on a dialog that is already visible.
        if (!deleteDialog.isShowing()) deleteDialog.show();
    }

    /**
     * 删除
     */
    public void delete() {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        urlVar.put("token", token);
        // Sends the id of the plan at the saved row in a POST request.
        urlVar.put("id", data.get(currentPosition).getId());
        RestTask task = new RestTask("http://203.0.113.10/api.php/Travel/del.json", deletePlanHandler);
        task.post(urlVar, null);
    }

    private class DeletePlanHandler extends RestHandler {

        protected DeletePlanHandler() {
            // No result type is given, because success only logs the raw JSON and removes the row.
            super(null, MyPlanActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage) {
            logger.d("json=====" + restMessage.json);
            Toast.makeText(MyPlanActivity.this, R.string.delete_plan_success, Toast.LENGTH_SHORT).show();
            // The row is removed locally instead of reloading the list, using the position saved
            // at the long press.
            data.remove(currentPosition);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }
    }
}
