/*
 * Shows two paged task lists behind two tabs: the user's own tasks, and upcoming tasks in the
 * saved city. Both lists share one AutoReFreshListView, one MyTaskAdapter and one MyTaskHandler.
 * sign holds the selected tab (0 or 1) and pageNum the page index. Tab switches, pull-to-refresh
 * and load-more reset or advance these values and call initData, which chooses the RestTask by
 * sign. Load-more and refresh requests carry a Message whose what field is 1 or 2 and whose arg1
 * records the tab. The handler uses these values to decide whether to append to or replace the
 * adapter contents, and to ignore paged replies for a tab that is no longer selected. WidgetHolder
 * looks up views in its constructor, so it is built in initView after setContentView.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.MyTaskAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.MyTaskInfo;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的任务界面
 *
 */
public class MyTaskActivity extends BaseActivity implements AutoReFreshListView.OnRefreshListener,
        AutoReFreshListView.OnLoadMoreListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /** 界面控件的容器 */
    private WidgetHolder widgetHolder;

    /** 请求信息 */
    private int pageNum = 0; // 请求的分页页数

    // 判断是我的任务，还是为你推衣任务
    private int sign = 0;

    /**
     * initView must run before initData, because initData sends its requests through the RestTasks
     * that widgetHolder creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        initView();
        initData(pageNum, null, sign);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A tab change moves the indicator, resets to page 0 and loads the chosen list with a null
        // Message, not one tagged 1 or 2.
        switch (checkedId) {
        case R.id.join_task:
            widgetHolder.moveTab(0);
            sign = 0;
            pageNum = 0;
            initData(pageNum, null, sign);
            break;
        case R.id.comming_task:
            widgetHolder.moveTab(1);
            sign = 1;
            pageNum = 0;
            initData(pageNum, null, sign);
            break;
        }
    }

    private void initView() {
        new TopBar(this).showText(getString(R.string.my_task_title));

        widgetHolder = new WidgetHolder();
        widgetHolder.taskRg.setOnCheckedChangeListener(this);
        // The activity itself receives the list's refresh, load-more and item-click callbacks.
        widgetHolder.taskListView.setMoveToFirstItemAfterRefresh(true);
        widgetHolder.taskListView.setOnRefreshListener(this);
        widgetHolder.taskListView.setOnLoadListener(this);
        widgetHolder.taskListView.setOnItemClickListener(this);
    }

    /**
     * 请求任务列表数据
     *
     * @param pageNum
     */
    private void initData(int pageNum, Message msg, int sign) {

        // The token is read on every request rather than cached.
        String token = SharedPreferenceUtil.getToken();

        switch (sign) {
        case 0:
            // 请求我的任务
            Map<String, Object> myTaskUrl = new HashMap<String, Object>();
            myTaskUrl.put("token", token);
            // firstRow is a row offset of 10 rows per page, so pageNum 2 requests rows starting at
            // 20 with listRows 10.
            myTaskUrl.put("firstRow", pageNum * 10);
            myTaskUrl.put("listRows", 10);
            widgetHolder.myTaskRest.get(myTaskUrl, msg);
            break;
        case 1:
            // 请求即将展开的任务
            Map<String, Object> taskUrl = new HashMap<String, Object>();
            taskUrl.put("firstRow", pageNum * 10);
            taskUrl.put("listRows", 10);
            // Only the upcoming-tasks request is filtered by the saved city id.
            taskUrl.put("area_id", SharedPreferenceUtil.getCityId());
            taskUrl.put("token", token);
            widgetHolder.commingTaskRest.get(taskUrl, msg);
            break;
        }

    }

    /**
     * 是否需要分页加载
     * @param totalCount
     */
    private void setLoadMore(int totalCount) {
        // canLoadMore is true only while pageNum is before the last page; with a pageCount of 3,
        // pages 0 and 1 allow more but page 2 does not.
        int pageCount = CommonUtil.getPageCount(totalCount);
        boolean canLoadMore = false;
        if (pageNum < pageCount - 1) {
            canLoadMore = true;
        }
        widgetHolder.taskListView.setCanLoadMore(canLoadMore);
        widgetHolder.taskListView.setAutoLoadMore(canLoadMore);
        // Both completion calls run here, so any pending refresh or load-more indicator is ended,
        // including on the empty-result path.
        widgetHolder.taskListView.onLoadMoreComplete();
        widgetHolder.taskListView.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        Message msg = new Message();
        // what 1 marks a load-more request, and arg1 stores the tab so that a reply arriving after
        // a tab switch can be recognised.
        msg.what = 1;
        msg.arg1 = sign;
        // pageNum is advanced before the request goes out; error() steps it back if the request
        // fails for the same tab.
        initData(++pageNum, msg, sign);

    }

    @Override
    public void onRefresh() {
        pageNum = 0;
        Message msg = new Message();
        // what 2 marks a refresh, which replaces the list contents starting from page 0.
        msg.what = 2;
        msg.arg1 = sign;
        initData(pageNum, msg, sign);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row id the list reports, not its position, is cast to int and passed on as taskId.
        bundle.putInt("taskId", (int) id);
        ActivityUtil.goTaskDetail(MyTaskActivity.this, bundle);
    }

    private class MyTaskHandler extends RestHandler {
        protected MyTaskHandler() {
            super(MyTaskInfo.class, MyTaskActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            // Load-more and refresh call showProgressDialog(true); every other request uses the
            // no-argument overload.
            switch (msg.what) {
            case 1:
                showProgressDialog(true);
                break;
            case 2:
                showProgressDialog(true);
                break;
            default:
                showProgressDialog();
                break;
            }
        }

        @Override
        public void success(RestMessage restMessage) {
            MyTaskInfo info = (MyTaskInfo) restMessage.result;
            Message msg = restMessage.msg;
            // Only paged replies are filtered by tab; a reply whose what field is not 1 or 2 is
            // always applied.
            if ((msg.what == 1 || msg.what == 2) && msg.arg1 != sign) {
                return;
            }
            // With no result, tab 0 hides the list and shows the no-task layout, while tab 1 keeps
            // the list visible, empties the adapter and ends any pending indicator through
            // setLoadMore(0).
            if (info == null) {
                if (sign == 0) {
                    // 我的任务，在空数据时显示
                    widgetHolder.noTaskLayout.setVisibility(View.VISIBLE);
                    widgetHolder.taskListView.setVisibility(View.GONE);
                } else {
                    // 为你推衣,在清空数据时不影响listView的显示
                    setLoadMore(0);
                    widgetHolder.noTaskLayout.setVisibility(View.GONE);
                    widgetHolder.taskListView.setVisibility(View.VISIBLE);
                    widgetHolder.myTaskAdapter.clearNotes();
                }
            } else {
                // The total count from the server decides whether load-more stays enabled, before
                // the adapter is updated.
                setLoadMore(info.getCount());
                switch (msg.what) {
                // Load-more appends the new page, refresh clears the adapter first, and the
                // default branch also restores visibility because an earlier empty tab-0 reply may
                // have hidden the list.
                case 1:
                    if (widgetHolder.myTaskAdapter != null) {
                        widgetHolder.myTaskAdapter.addNotes(info.getLists());
                        widgetHolder.myTaskAdapter.notifyDataSetChanged();
                    }
                    widgetHolder.taskListView.onLoadMoreComplete();
                    break;
                case 2:
                    if (widgetHolder.myTaskAdapter != null) {
                        widgetHolder.myTaskAdapter.clearNotes();
                        widgetHolder.myTaskAdapter.addNotes(info.getLists());
                        widgetHolder.myTaskAdapter.notifyDataSetChanged();
                    }
                    widgetHolder.taskListView.onRefreshComplete();
                    break;
                default:
                    widgetHolder.noTaskLayout.setVisibility(View.GONE);
                    widgetHolder.taskListView.setVisibility(View.VISIBLE);
                    widgetHolder.myTaskAdapter.clearNotes();
                    widgetHolder.myTaskAdapter.addNotes(info.getLists());
                    widgetHolder.myTaskAdapter.notifyDataSetChanged();
                    break;
                }


            }

        }

        @Override
        public void error(int errorCode, Message msg) {
            switch (msg.what) {
            case 1:
                if (msg.arg1 == sign) {
                    // Undoes the increment from onLoadMore, so after a failure from pageNum 2 back
                    // to 1 the next load-more asks for page 2 again.
                    pageNum--;
                }
                widgetHolder.taskListView.onLoadMoreComplete();
                break;
            case 2:
                widgetHolder.taskListView.onRefreshComplete();
                break;
            default:
                break;
            }
            // The list indicators are ended before the base error handling runs.
            super.error(errorCode, msg);
        }

        @Override
        public void complete(Message msg) {
            // Dismisses whichever progress dialog beforeSend showed, on success and on error
            // alike.
            dismissProgressDialog();
        }
    }

    /**
     * UI 界面布局容器
     */
    private class WidgetHolder {

        /** 显示类型 TAB */
        RadioGroup taskRg;
        RadioButton joinRb;
        RadioButton commingRb;
        /**
         * This indicator view slides under the selected tab.
         */
        View tabView; // 动画显示

        /** 没有任务 */
        LinearLayout noTaskLayout;
        TextView regist;

        /** 任务列表 */
        AutoReFreshListView taskListView;

        /** 请求结果的回调 */
        MyTaskHandler myTaskHandler;

        /** 任务列表的适配器 */
        MyTaskAdapter myTaskAdapter;

        /** 请求的URL */
        RestTask myTaskRest; // 我的任务URL
        RestTask commingTaskRest; // 即将开展的任务URL

        /**
         * 当前动画的x轴起始点
         */
        int currentIndex = 0;

        /**
         * The handler is created first because both RestTasks built at the end are given it;
         * moveTab(0) places the indicator under the first tab.
         */
        public WidgetHolder() {
            myTaskHandler = new MyTaskHandler();
            handlerManager.addHandler("myTaskHandler", myTaskHandler);
            myTaskAdapter = new MyTaskAdapter(MyTaskActivity.this);

            taskRg = (RadioGroup) findViewById(R.id.task_tabs);
            joinRb = (RadioButton) findViewById(R.id.join_task);
            commingRb = (RadioButton) findViewById(R.id.comming_task);
            tabView = findViewById(R.id.my_task_view_tab);
            moveTab(0);

            noTaskLayout = (LinearLayout) findViewById(R.id.no_task_layout);
            regist = (TextView) findViewById(R.id.no_task_linear);
            taskListView = (AutoReFreshListView) findViewById(R.id.my_task_listview);
            taskListView.setAdapter(myTaskAdapter);
            // The empty-state link opens the general task list.
            regist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.goTaskList(MyTaskActivity.this);
                }
            });
            // Both endpoints report to the same handler, which tells them apart only through the
            // tab stored in the Message and the current sign.
            myTaskRest = new RestTask("http://203.0.113.10/api.php/User/myMission.json", myTaskHandler);
            commingTaskRest = new RestTask("http://203.0.113.10/api.php/User/furtherMission.json", myTaskHandler);
        }
        /**
         * 执行动画
         *
         * @param index
         */
        private void moveTab(int index) {
            // RELATIVE_TO_SELF makes the x values fractions of the indicator's own width, so
            // moving from 0 to 1 slides it one full width to the right.
            Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, currentIndex, Animation.RELATIVE_TO_SELF, index, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            anim.setDuration(500);
            // fillAfter keeps the indicator at its end position once the animation finishes.
            anim.setFillAfter(true);
            tabView.startAnimation(anim);
            // The end index is stored so that the next animation starts from where this one
            // stopped.
            currentIndex = index;
        }
    }
}
