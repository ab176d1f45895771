/*
 * Shows a paged list of joint trips loaded from a REST endpoint ten rows at a time, with two
 * drop-down popups that filter by trip period and choose a sort order. Every request goes through
 * getData, which writes the current filter, sort and offset into one shared parameter map. The
 * request's Message code tells JointListHandler whether to replace the list (REFRESH) or append to
 * it (LOADMORE). The first load sends no message. After each reply the handler turns paging on or
 * off by comparing the rows loaded with the server's total count.
 */
package com.bralator.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.FilterOptionAdapter;
import com.bralator.activity.adapter.JointAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.EnjoyFilterOption;
import com.bralator.dto.Joint;
import com.bralator.dto.JointList;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//拼游主界面
public class JointActivity extends BaseActivity implements View.OnClickListener, AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener {

    //消息类型：加载更多 / 刷新
    private static final int LOADMORE = 1;
    private static final int REFRESH = 2;

    //筛选控件
    private TextView tvPeriod;
    private TextView tvSelect;

    private AutoReFreshListView lv;

    /**
     * Shared request parameters; "listRows" is set once in init, and the other keys are
     * overwritten on each request.
     */
    private final Map<String, Object> urlVar = new HashMap<>();
    private List<Joint> data = new ArrayList<>();
    private JointListHandler jointListHandler;

    /**
     * Period filter; matches the option ids in the period popup, 1 for the first option and 2 for
     * the second.
     */
    private int type = 1;
    //排序规则
    private String orderField = "dateTime";
    private String orderSort = "desc";

    /**
     * Indexed by the position tapped in the order popup, so its order must match the labels built
     * in showPWOrder.
     */
    private String[] ORDER_FILED_ARRAY = new String[]{"date", "memberNum", "dateTime"};

    private RuntimeLogger log = RuntimeLogger.getLog(JointActivity.class);

    public JointActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint);
        initTitle();
        init();
        getData(0, null);
    }

    private void initTitle() {
        TopBar topBar = new TopBar(this);
        topBar.showPublish(getResources().getString(R.string.joint_title));
    }

    private void init() {
        tvPeriod = (TextView) findViewById(R.id.joint_tv_period);
        tvPeriod.setOnClickListener(this);
        tvSelect = (TextView) findViewById(R.id.joint_tv_select);
        tvSelect.setOnClickListener(this);
        lv = (AutoReFreshListView) findViewById(R.id.joint_lv);
        // The adapter shares the data list, so the handler edits that list in place and then calls
        // notifyDataSetChanged.
        adapter = new JointAdapter(this, data);
        lv.setAdapter(adapter);
        lv.setMoveToFirstItemAfterRefresh(true);
        lv.setAutoLoadMore(true);
        lv.setOnRefreshListener(this);
        lv.setOnLoadListener(this);

        // Created before the first getData call in onCreate, because every request is sent through
        // this handler.
        jointListHandler = new JointListHandler();
        handlerManager.addHandler("jointListHandler", jointListHandler);
        urlVar.put("listRows", 10);
    }

    /**
     * firstRow is the row offset to fetch from. For example, after 20 rows are loaded, a load-more
     * sends firstRow 20 with listRows 10.
     */
    private void getData(int firstRow, Message msg) {
        urlVar.put("firstRow", firstRow);
        urlVar.put("type", type);
        urlVar.put("order_type", orderSort);
        urlVar.put("order_field", orderField);
        RestTask rt = new RestTask("http://203.0.113.10/api.php/FightTour/lists.json", jointListHandler);
        rt.get(urlVar, msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //显示时间范围
            case R.id.joint_tv_period:
                showPWTime(view);
                break;
            //显示排序规则
            case R.id.joint_tv_select:
                showPWOrder(view);
                break;
        }
    }

    private PopupWindow pwTime;

    private void showPWTime(View parent) {
        // The popup is built once and reused; its option list stays available to the click
        // listener through the final local.
        if (pwTime == null) {
            final List<EnjoyFilterOption> selectionList = new ArrayList<EnjoyFilterOption>();


            EnjoyFilterOption before = new EnjoyFilterOption();
            before.setId(1);
            before.setName(getString(R.string.joint_type_before));
            selectionList.add(before);
            EnjoyFilterOption traveling = new EnjoyFilterOption();
            traveling.setId(2);
            traveling.setName(getString(R.string.joint_type_during));
            selectionList.add(traveling);

            final View rootView = inflater.inflate(R.layout.select_listview, null);
            final ListView lv = (ListView) rootView.findViewById(R.id.select_lv);

            final FilterOptionAdapter adapter = new FilterOptionAdapter(JointActivity.this);
            lv.setAdapter(adapter);
            adapter.addOption(selectionList);
            adapter.notifyDataSetChanged();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    pwTime.dismiss();

                    UMStatisticUtil.onEvent(JointActivity.this, "Joint", "拼游列表", position == 0 ? "筛选-出境前" : "筛选-旅行中");
                    // Takes the option id, not the position, so the filter value is 1 or 2.
                    type = selectionList.get(position).getId();
                    tvPeriod.setText(selectionList.get(position).getName());

                    //重新获取数据
                    Message msg = jointListHandler.obtainMessage(REFRESH);
                    // Starts again from row 0 with a REFRESH message, so the handler replaces the
                    // list instead of appending to it.
                    getData(0, msg);
                }
            });

            pwTime = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pwTime.setFocusable(true);
            pwTime.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tran99_gray)));
            pwTime.setOutsideTouchable(true);
        }
        pwTime.showAsDropDown(parent, 0, 1);
    }


    private PopupWindow pwOrder;


    private void showPWOrder(View parent) {
        if (pwOrder == null) {
            final List<EnjoyFilterOption> selectionList = new ArrayList<EnjoyFilterOption>();
            //初始化参数
            int[] fliterArray = new int[]{R.string.order_field_date, R.string.order_field_memberNum, R.string.order_field_dateTime};
            // Label order must match ORDER_FILED_ARRAY: date, member count, creation time.
            for (int optionStrId : fliterArray) {
                EnjoyFilterOption option = new EnjoyFilterOption();
                option.setName(getString(optionStrId));
                selectionList.add(option);
            }

            final View rootView = inflater.inflate(R.layout.select_listview, null);
            final ListView lv = (ListView) rootView.findViewById(R.id.select_lv);

            final FilterOptionAdapter adapter = new FilterOptionAdapter(JointActivity.this);
            lv.setAdapter(adapter);
            adapter.addOption(selectionList);
            adapter.notifyDataSetChanged();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    pwOrder.dismiss();

                    //显示选择的菜单并且获取新数据
                    orderField = ORDER_FILED_ARRAY[position];
                    // Only the date order sorts ascending. For example, tapping the second option
                    // sends memberNum with desc.
                    orderSort = position == 0 ? "asc" : "desc";
                    tvSelect.setText(selectionList.get(position).getName());

                    //重新获取数据
                    Message msg = jointListHandler.obtainMessage(REFRESH);
                    getData(0, msg);
                }
            });

            pwOrder = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pwOrder.setFocusable(true);
            pwOrder.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tran99_gray)));
            pwOrder.setOutsideTouchable(true);
        }
        pwOrder.showAsDropDown(parent, 0, 1);
    }

    private JointAdapter adapter;

    @Override
    public void onLoadMore() {
        Message msg = jointListHandler.obtainMessage(LOADMORE);
        // Uses the number of rows already shown as the next offset.
        getData(data.size(), msg);
    }

    @Override
    public void onRefresh() {
        Message msg = jointListHandler.obtainMessage(REFRESH);
        getData(0, msg);
    }

    // 发布拼团成功（JointPublishActivity 返回 1）后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Refreshes only when request code 1 comes back with result code 1.
        if (requestCode == 1 && resultCode == 1) {
            onRefresh();
        }
    }

    private class JointListHandler extends RestHandler {

        protected JointListHandler() {
            super(JointList.class, JointActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            // Passes true only for refresh and load-more requests and false for any other, such as
            // the first load.
            showProgressDialog(msg.what == REFRESH || msg.what == LOADMORE);
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void error(int errorCode, Message msg) {
            // Ends whichever list indicator the failed request started, so the list does not stay
            // in a loading state.
            switch (msg.what) {
                case LOADMORE:
                    lv.onLoadMoreComplete();
                    break;
                case REFRESH:
                    lv.onRefreshComplete();
                    break;
            }

            super.error(errorCode, msg);
        }

        @Override
        public void success(RestMessage restMessage) {
            log.d("json====" + restMessage.json);
            JointList result = (JointList) restMessage.result;
            // A reply with no result turns off further paging and ends both indicators, since the
            // request type is not checked here.
            if (null == result) {
                lv.setCanLoadMore(false);
                lv.setAutoLoadMore(false);
                lv.onRefreshComplete();
                lv.onLoadMoreComplete();
            } else {
                switch (restMessage.msg.what) {
                    case LOADMORE:
                        data.addAll(result.getLists());
                        adapter.notifyDataSetChanged();
                        lv.onLoadMoreComplete();
                        break;
                    case REFRESH:
                        data.clear();
                        data.addAll(result.getLists());
                        adapter.notifyDataSetChanged();
                        lv.onRefreshComplete();
                        break;
                    default:
                        // Reached by requests sent without a refresh or load-more code, such as
                        // the first load; it appends without ending any list indicator.
                        data.addAll(result.getLists());
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Despite its name, this is true while more rows remain. For example, with 20 rows
                // loaded and a count of 25, paging stays enabled; at 25 of 25 it turns off.
                boolean hasAllData = data.size() < result.getCount();
                lv.setCanLoadMore(hasAllData);
                lv.setAutoLoadMore(hasAllData);
            }
        }
    }
}
