/*
 * Lists users near a latitude and longitude passed in the launching extras. The list is fetched
 * with a GET from the nearby-users endpoint each time the activity resumes, and again on
 * pull-to-refresh. ArroundHandler reads the response as a list of User, replaces the contents of
 * the shared data list and notifies ArroundAdapter. Message code 2 marks a refresh, so the list
 * view's refresh state is completed too. Tapping a row opens the member detail screen.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bralator.R;
import com.bralator.activity.adapter.ArroundAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.User;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArroundActivity extends BaseActivity implements AutoReFreshListView.OnRefreshListener,
        AdapterView.OnItemClickListener {

    /** 日志 */
    private RuntimeLogger logger = RuntimeLogger.getLog(ArroundActivity.class);

    /** 经度 */
    private double lng;

    /** 纬度 */
    private double lat;

    /** 网络请求处理器 */
    private ArroundHandler arroundHandler;

    private AutoReFreshListView lv;

    /** 请求数据 */
    private final Map<String, Object> urlVar = new HashMap<String, Object>();

    private ArroundAdapter adapter;

    /**
     * The adapter holds this same list, so the handler changes it in place with clear and addAll
     * instead of replacing it.
     */
    private List<User> data = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume covers the first display and every return from another screen.
        getData(null);
    }

    private void initTitle() {
        new TopBar(this).showText(getString(R.string.people_arround));
    }

    private void init() {
        arroundHandler = new ArroundHandler();
        handlerManager.addHandler("arroundHandler", arroundHandler);
        // 纬度
        lat = getBundle().getDouble("lat", 0);
        // 经度
        lng = getBundle().getDouble("lng", 0);
        lv = (AutoReFreshListView) findViewById(R.id.lv);
        adapter = new ArroundAdapter(this, data);
        lv.setAdapter(adapter);
        lv.setMoveToFirstItemAfterRefresh(true);
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);
        // Automatic loading of further pages stays off; nothing here asks for more pages.
        lv.setAutoLoadMore(false); // 默认设置为false
    }

    /**
     * 发送消息 获取周边用户
     * 
     * @param msg 随请求发送的消息，可为null
     */
    private void getData(Message msg) {
        if (checkNotLogin()) {
            // Login opens over this screen, which closes, so backing out of login does not land
            // here and open login again.
            finish();
            return;
        }
        // 用户令牌
        urlVar.put("token", SharedPreferenceUtil.getToken());
        // 纬度
        urlVar.put("lat", lat);
        // 经度
        urlVar.put("lng", lng);
        RestTask rt = new RestTask("http://203.0.113.18/api.php/User/near.json", arroundHandler);
        rt.get(urlVar, msg);
    }

    @Override
    public void onRefresh() {
        // what = 2 tags this request as a refresh, so success() also calls onRefreshComplete.
        Message msg = arroundHandler.obtainMessage(2);
        getData(msg);
    }

    @SuppressWarnings("unchecked")
    private class ArroundHandler extends RestHandler {

        protected ArroundHandler() {
            super(User.class, ArroundActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            // Passing false keeps the dim background layer of the progress dialog visible.
            showProgressDialog(false);
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            logger.d("json====" + restMessage.json);
            List<User> result = (List<User>) restMessage.result;
            // A null result turns off loading more, ends both the refresh and load-more states,
            // and leaves the current rows in place.
            if (null == result) {
                // 禁止加载更多，同时禁止自动加载
                lv.setCanLoadMore(false);
                lv.setAutoLoadMore(false);
                lv.onRefreshComplete();
                lv.onLoadMoreComplete();
                return;
            }
            switch (restMessage.msg.what) {
                case 2:
                    data.clear();
                    data.addAll(result);
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                    break;

                // Any other message code replaces the rows the same way but does not touch the
                // refresh indicator.
                default:
                    data.clear();
                    data.addAll(result);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle data = new Bundle();
        // The row id from the adapter is sent as "user_name" in string form; id 42 becomes "42".
        data.putString("user_name", String.valueOf(id));
        ActivityUtil.goMemberDetail(this, data);
    }

}
