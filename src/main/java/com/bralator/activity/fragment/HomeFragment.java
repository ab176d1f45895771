/*
 * Home screen of the app: renders category buttons, a carousel, a news ticker, the current task
 * with its countdown, the latest event and a one-time version check, all from a cached copy of the
 * home JSON. onActivityCreated calls initData, which reads the row keyed by the home URL from the
 * NetCache table, decodes it into HomeData and fills every section. A network fetch runs only on
 * area change or pull-to-refresh; HomeDataHandler stores the response in that same cache row and
 * calls initData again. The UI is therefore always drawn from the cache, and initData must have
 * run before the handler can write.
 */
package com.bralator.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.LocationSource;
import com.bralator.R;
import com.bralator.activity.BaseActivity;
import com.bralator.activity.adapter.CategoryAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Activity;
import com.bralator.dto.Category;
import com.bralator.dto.HomeData;
import com.bralator.dto.MyTask;
import com.bralator.dto.News;
import com.bralator.dto.Version;
import com.bralator.entity.NetCache;
import com.bralator.exception.SQLException;
import com.bralator.listener.OnAreaChangeListener;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.async.DownloadTask;
import com.bralator.modules.async.HandlerManager;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.json.JsonWrapper;
import com.bralator.modules.map.LocationService;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.pulldown.PullDownElasticImp;
import com.bralator.pulldown.PullDownScrollView;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.CountDownUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.AutoFlipper;
import com.bralator.widget.HomeBtnGridView;
import com.bralator.widget.RatableImageView;
import com.bralator.widget.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own views, the pull-down refresh listener, the area-change
 * listener for the top bar and the carousel click callback.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullDownScrollView.RefreshListener, OnAreaChangeListener, AutoFlipper.FlipperCallBack {

    private TopBar topBar;
    private PullDownScrollView pullDownView;

    private HomeBtnGridView gvBtns;

    private AutoFlipper autoFlipper;

    private ImageView ivDonkeyGuide;
    private ImageView ivDonkeyNews;

    private RelativeLayout rlJoint;
    private RelativeLayout rlTravels;
    private RelativeLayout rlInfo;
    private RelativeLayout rlGuide;
    private LinearLayout llSchedule;

    private ScrollLayout donkeyNews;

    /**
     * Ticker items from the last decoded home data; null until initData succeeds, and shown only
     * when the fragment resumes.
     */
    private List<News> newsData = null;

    /**
     * Limits the version dialog to the first successful initData of this fragment instance;
     * refreshes leave it false.
     */
    private boolean isUpdate = true;

    /**
     * The handler is registered with the manager under the name "homeDataHandler" in onCreateView.
     */
    private HandlerManager handlerManager = new HandlerManager();
    private HomeDataHandler homeDataHandler = new HomeDataHandler();

    private TextView tvCountDown;
    private LinearLayout layoutTask;
    private LinearLayout layoutCountDown;
    private TextView tvMoreTask;

    private RatableImageView rivTask;
    private RatableImageView rivPresentAbove;
    private RatableImageView rivPresentBelow;

    private RelativeLayout layoutActivity;
    private TextView tvPastActivity;
    private RatableImageView rivActivity;
    private TextView tvAllSeat;
    private TextView tvActivityName;
    private TextView tvActivityTime;
    private TextView tvActivityContent;

    /**
     * Offsets passed unchanged from the task to CountDownUtil; kept as fields so the latest values
     * survive between refreshes.
     */
    long startDistance;
    long endDistance;
    private CountDownUtil countDownUtil;

    /**
     * Ids of the latest event and task, stored so carousel slides 1 and 2 can open them without
     * holding the DTOs.
     */
    private int activityId;
    private int taskId;

    /**
     * Set by initData and then also used by HomeDataHandler.success, so a response can only be
     * cached after initData has run once.
     */
    private EntityTemplate<NetCache> entityTemplate;

    private RuntimeLogger rl = RuntimeLogger.getLog(getClass());


    // 返回的view,初始化view内节点
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        activity = (BaseActivity) getActivity();

        // Registers the response handler before any request can be made; onAreaChange and
        // onRefresh both send their results to it.
        handlerManager.addHandler("homeDataHandler", homeDataHandler);

        pullDownView = (PullDownScrollView) view.findViewById(R.id.home_refresh);
        autoFlipper = (AutoFlipper) view.findViewById(R.id.auto_flipper);
        ivDonkeyGuide = (ImageView) view.findViewById(R.id.home_iv_donkey_guide);

        gvBtns = (HomeBtnGridView) view.findViewById(R.id.home_gv_btns);

        rlJoint = (RelativeLayout) view.findViewById(R.id.home_layout_joint);
        rlTravels = (RelativeLayout) view.findViewById(R.id.home_layout_travels);
        rlInfo = (RelativeLayout) view.findViewById(R.id.home_layout_practical_info);
        rlGuide = (RelativeLayout) view.findViewById(R.id.home_layout_private_guide);
        llSchedule = (LinearLayout) view.findViewById(R.id.home_layout_schedule);
        ivDonkeyNews = (ImageView) view.findViewById(R.id.home_iv_donkey_news);
        donkeyNews = (ScrollLayout) view.findViewById(R.id.home_scroll_Layout);

        layoutTask = (LinearLayout) view.findViewById(R.id.home_layout_task);
        tvCountDown = (TextView) view.findViewById(R.id.home_tv_count_down);
        layoutCountDown = (LinearLayout) view.findViewById(R.id.home_layout_count_down);
        tvMoreTask = (TextView) view.findViewById(R.id.home_tv_more);


        rivTask = (RatableImageView) view.findViewById(R.id.home_riv_task);
        rivPresentAbove = (RatableImageView) view.findViewById(R.id.home_riv_present_above);
        rivPresentBelow = (RatableImageView) view.findViewById(R.id.home_riv_present_below);

        layoutActivity = (RelativeLayout) view.findViewById(R.id.home_layout_activity);
        tvPastActivity = (TextView) view.findViewById(R.id.home_tv_past_activity);
        rivActivity = (RatableImageView) view.findViewById(R.id.home_riv_activity);
        tvAllSeat = (TextView) view.findViewById(R.id.home_tv_seat);
        tvActivityName = (TextView) view.findViewById(R.id.home_tv_activity_name);
        tvActivityTime = (TextView) view.findViewById(R.id.home_tv_activity_time);
        tvActivityContent = (TextView) view.findViewById(R.id.home_activity_content);

        // Listeners are wired to this fragment here, but data is not loaded until
        // onActivityCreated calls initData.
        autoFlipper.setFlipperCallBack(this);
        pullDownView.setRefreshListener(this);
        pullDownView.setPullDownElastic(new PullDownElasticImp(activity));

        ivDonkeyGuide.setOnClickListener(this);

        rlJoint.setOnClickListener(this);
        rlTravels.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        rlGuide.setOnClickListener(this);
        llSchedule.setOnClickListener(this);

        ivDonkeyNews.setOnClickListener(this);
        donkeyNews.setOnClickListener(this);
        // This listener is replaced in initTask, so taps on the task block go straight to task
        // detail instead of through onClick.
        layoutTask.setOnClickListener(this);
        tvMoreTask.setOnClickListener(this);
        tvPastActivity.setOnClickListener(this);

        return view;
    }

    /**
     * Builds the top bar first, because initTop hooks the area listener and onResume later uses
     * topBar.logo.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTop();
        initData();
    }

    // 地区切换后重新获取首页数据
    @Override
    public void onAreaChange(int countryId, int cityId) {
        // Passes a null message, unlike onRefresh, so a success does not end a pull-down
        // animation.
        getHomeData(null);
    }

    private void initTop() {
        topBar = new TopBar(activity).showSearchText();
        topBar.countryView.setAreaChangeListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Cache lookups must use exactly the same URL string as getHomeData and HomeDataHandler,
        // or the row written after a fetch is never found.
        entityTemplate = EntityTemplate.getInstance(activity, NetCache.class);
        try {
            NetCache netCache = entityTemplate.select("url = ?", "http://203.0.113.18/api.php/Base/home.json");

            JsonWrapper jsonWrapper = new JsonWrapper();
            HomeData homeData = jsonWrapper.decode(netCache.getResult(), HomeData.class);

            initBtns(homeData.getInfoList());

            //设置图片宽高比
            autoFlipper.setImageRatio(2.5f);
            autoFlipper.initData(homeData.getUriList());

            newsData = homeData.getNewsList();

            initTask(homeData.getTask());
            initActivity(homeData.getActivity());

            // The flag is cleared only after initVersion returns, so the check runs once even
            // though initData runs again after each refresh.
            if (isUpdate) {
                initVersion(homeData.getVersion());
                isUpdate = false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void getHomeData(Message msg) {
        // The selected country id from preferences is sent as the area_id query parameter; the
        // city id from onAreaChange is not used.
        int areaId = SharedPreferenceUtil.getCountryId();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("area_id", areaId);

        // The optional Message rides along with the request and comes back in RestMessage.msg,
        // which is how success tells a pull refresh (what == 1) from an area change.
        RestTask restTask = new RestTask("http://203.0.113.18/api.php/Base/home.json", homeDataHandler);
        restTask.get(params, msg);
    }

    /**
     * 初始化首页分类按钮
     *
     * @param data 按钮infomap数据
     */
    private void initBtns(List<Category> data) {
        final CategoryAdapter adapter = new CategoryAdapter(activity, data);

        gvBtns.setAdapter(adapter);
        gvBtns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Category btnInfo = adapter.getItem(position);

                String name;
                // Category id 0 is treated as the Wifi entry: it opens the Wifi list and is logged
                // under the fixed label "Wifi". Any other id passes its id and name to the list
                // screen.
                if (btnInfo.getId() == 0) {
                    name = "Wifi";
                    ActivityUtil.goWifiList(activity);
                } else {
                    name = btnInfo.getName();
                    bundle.putInt("categoryId", btnInfo.getId());
                    bundle.putString("categoryName", name);
                    ActivityUtil.goEnjoyList(activity, bundle);
                }
                UMStatisticUtil.onEvent(activity, "Enjoy", "首页8类按钮", name);
            }
        });
    }


    /**
     * 初始化任务劵和呈现图
     */
    private void initTask(final MyTask myTask) {
        taskId = myTask.getId();

        //设置任务图片宽高比
        int width = RatableImageView.getScreenWidth(activity) - getResources().getDimensionPixelSize(R.dimen.space_10) * 2 - getResources().getDimensionPixelSize(R.dimen.space_5);
        // The task image takes 4/7 of the width left after two space_10 margins and one space_5
        // gap, using integer division. For example, an available width of 701 gives 2804 / 7 = 400
        // before the ratio is applied.
        int taskHeight = RatableImageView.getRatableHeight(width * 4 / 7, 1.3333334f);

        rivTask.setHeight(taskHeight);

        rivTask.showImage(myTask.getUri());
        // A null album list counts as zero. Only the first two albums are shown, one in each
        // preview slot; further albums are ignored, and a missing slot is left untouched.
        int albumCount = myTask.getAlbums() == null ? 0 : myTask.getAlbums().size();
        if (albumCount > 0) rivPresentAbove.showImage(myTask.getAlbums().get(0));
        if (albumCount > 1) rivPresentBelow.showImage(myTask.getAlbums().get(1));

        // Captures this task for the click, so a later refresh installs a new listener bound to
        // the new task.
        layoutTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMStatisticUtil.onEvent(activity, "Task", "任务详情");
                bundle.putInt("taskId", myTask.getId());
                ActivityUtil.goTaskDetail(activity, bundle);
            }
        });

        // 首页倒计时
        startDistance = myTask.getStartDistance();
        endDistance = myTask.getEndDistance();

        // One CountDownUtil is created lazily and reused for every refresh, so each new countdown
        // goes through the same instance.
        if (countDownUtil == null) {
            countDownUtil = new CountDownUtil();
        }
        countDownUtil.countDown(activity, tvCountDown, layoutCountDown, startDistance, endDistance);
    }

    /**
     * 初始化最新活动信息
     */
    private void initActivity(final Activity activity) {
        // The parameter hides the fragment's activity field, so the host screen is reached through
        // this.activity or HomeFragment.this.activity in this method.
        activityId = activity.getId();

        //设置活动图片宽高比
        int width = RatableImageView.getScreenWidth(this.activity) - getResources().getDimensionPixelSize(R.dimen.space_10) * 2;
        // The event image spans the screen width minus two space_10 margins, with its height
        // derived from that width and the 3.4 ratio.
        int activityHeight = RatableImageView.getRatableHeight(width, 3.4f);

        rivActivity.setHeight(activityHeight);

        rivActivity.showImage(activity.getUri());
        tvAllSeat.setText(getString(R.string.activity_seat_number, activity.getMemberNum()));
        tvActivityName.setText(activity.getName());
        // The timestamp is in seconds. Multiplying by the long literal 1000L keeps the product in
        // long arithmetic; for example, 1,500,000,000 becomes 1,500,000,000,000 ms, which would
        // overflow an int.
        tvActivityTime.setText(DateUtil.format(activity.getTime() * 1000L, "yyyy-MM-dd"));
        tvActivityContent.setText(activity.getMemo());

        layoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMStatisticUtil.onEvent(HomeFragment.this.activity, "Activity", "活动详情");

                bundle.putInt("activityId", activity.getId());
                ActivityUtil.goActivityDetail(HomeFragment.this.activity, bundle);
            }
        });
    }

    public void initDonkeyNews() {
        // Does nothing when the views are not yet bound or no home data has been decoded.
        if (donkeyNews != null && newsData != null) {
            donkeyNews.scroll(newsData);
        }
    }

    /**
     * 检查版本更新
     */
    private void initVersion(Version version) {
        int ver = version.getAndroid_ver();
        int currentCode = getCurrentVer();

        String title = version.getTitle();
        String content = version.getContent();
        final String url = version.getAndroidUrl();

        // The dialog is shown only when the server's Android version code is strictly greater than
        // the installed one; an equal or older code shows nothing.
        if (ver > currentCode) {
            AlertDialog.Builder verDialog = new AlertDialog.Builder(activity);
            verDialog.setTitle(title);
            verDialog.setMessage(content);
            // Not cancelable, so the user must pick Download or Cancel to close it.
            verDialog.setCancelable(false);

            verDialog.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Downloads the package from the server URL under a fixed file name, with
                    // install enabled once the download finishes.
                    DownloadTask downloadTask = new DownloadTask(activity, url, "lvgg.apk");
                    downloadTask.setInstall(true);
                    downloadTask.execute();
                    dialog.dismiss();
                }
            });

            verDialog.setNegativeButton(R.string.cancel_button, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            verDialog.create().show();
        }
    }

    /**
     * @return 获取当前版本号
     */
    private int getCurrentVer() {
        // Returns 0 when the package info cannot be read, so any positive server version then
        // counts as newer.
        int versionCode = 0;
        try {
            String pName = activity.getPackageName();
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the views registered in onCreateView by id; ids not handled here do
        // nothing.
        switch (v.getId()) {
            //拼游信息
            case R.id.home_layout_joint:
                UMStatisticUtil.onEvent(activity, "Joint", "拼游列表", "首页进入");
                ActivityUtil.goJoint(activity);
                break;
            //旅行笔记
            case R.id.home_layout_travels:
                ActivityUtil.goTravelNotes(activity);
                break;
            //实用信息（工具）
            case R.id.home_layout_practical_info:
                UMStatisticUtil.onEvent(activity, "Tools", "实用信息");
                ActivityUtil.goTools(activity);
                break;
            //私人导游
            case R.id.home_layout_private_guide:
                UMStatisticUtil.onEvent(activity, "PrivateGuide", "私人导游列表");
                ActivityUtil.goPrivateGuide(activity);
                break;
            //行程安排
            case R.id.home_layout_schedule:
                UMStatisticUtil.onEvent(activity, "Schedule", "行程安排");
                ActivityUtil.goDestination(activity);
                break;
            //滚动资讯
            case R.id.home_iv_donkey_news:
                ActivityUtil.goDonkeyNews(activity);
                break;
            // Opens the news item currently showing in the ticker in a web screen titled with the
            // news string.
            case R.id.home_scroll_Layout:
                bundle.putString("web_url", donkeyNews.getCurrentNewsUrl());
                bundle.putString("web_title", getString(R.string.donkey_news));
                ActivityUtil.goWeb(activity, bundle);
                break;
            //导游指南
            case R.id.home_iv_donkey_guide:
                ActivityUtil.goDonkeyGuide(activity);
                break;
            //更多(任务)
            case R.id.home_tv_more:
                ActivityUtil.goTaskList(activity);
                break;
            //往期活动
            case R.id.home_tv_past_activity:
                ActivityUtil.goActivityList(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in pairs in onResume and onPause, using the class's
        // simple name as the page name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

        topBar.logo.showImage(SharedPreferenceUtil.getIcon());

        // Restarts the carousel and ticker on each resume; onPause stops the carousel with
        // cancle().
        autoFlipper.switchImage();
        initDonkeyNews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());

        autoFlipper.cancle();
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        Message msg = new Message();
        // what = 1 marks a pull-down refresh so that HomeDataHandler.success closes the refresh
        // indicator.
        msg.what = 1;

        getHomeData(msg);
    }

    @Override
    public void onFlipperClicked(int index) {
        // Slide positions have fixed meanings: 0 opens the mini guide, 1 the latest event, 2 the
        // current task and 3 the destination screen. Any other index is ignored.
        switch (index) {
            case 0:
                // Slide 0 opens only when checkNotLogin() returns false; otherwise nothing opens
                // and no event is logged.
                if (!activity.checkNotLogin()) {
                    ActivityUtil.goMiniGuide(activity);
                    UMStatisticUtil.onEvent(activity, "Carousel", "轮播图点击次数", "微导");
                }
                break;
            case 1:
                // Uses the id saved by the latest initActivity, so it follows the most recently
                // loaded home data.
                bundle.putInt("activityId", activityId);
                ActivityUtil.goActivityDetail(activity, bundle);
                UMStatisticUtil.onEvent(activity, "Carousel", "轮播图点击次数", "活动");
                break;
            case 2:
                bundle.putInt("taskId", taskId);
                ActivityUtil.goTaskDetail(activity, bundle);
                UMStatisticUtil.onEvent(activity, "Carousel", "轮播图点击次数", "任务");
                break;
            case 3:
                ActivityUtil.goDestination(activity);
                UMStatisticUtil.onEvent(activity, "Carousel", "轮播图点击次数", "行程安排");
                break;
        }
    }


    /**
     * Receives the home API response, writes it to the cache row for the home URL, then redraws
     * the screen from that cache through initData.
     */
    private class HomeDataHandler extends RestHandler {

        protected HomeDataHandler() {
            super(HomeData.class, HomeFragment.this.activity);
        }

        @Override
        public void bad(int statusCode) {
            // Closes the refresh indicator on any error status, whichever request started the
            // fetch.
            pullDownView.finishRefresh();
            CommonUtil.shortMakeText(activity, R.string.network_anomalies);
        }

        @Override
        public void success(RestMessage restMessage) {
            Message msg = restMessage.msg;
            // Only a pull-down refresh (what == 1) has a spinner to stop.
            if (msg.what == 1) {
                pullDownView.finishRefresh();
            }

            String result = restMessage.json;
            NetCache cache = new NetCache();
            cache.setResult(result);
            cache.setUrl("http://203.0.113.18/api.php/Base/home.json");
            try {
                // Inserts when no row exists yet for the URL and otherwise updates the row matched
                // by url, so the table keeps one cache row for this endpoint.
                if (entityTemplate.selectCount("url = ?", "http://203.0.113.18/api.php/Base/home.json") == 0L) {
                    entityTemplate.insert(cache);
                } else {
                    entityTemplate.update(cache, "url");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Redraws from the cache even when the write above threw, so the screen then shows the
            // older cached data.
            initData();
        }
    }

    /**
     * Shows the country name from location updates. textView must be assigned before
     * doChangedListener starts updates, because the callback writes to it.
     */
    class LocationLayout implements LocationSource.OnLocationChangedListener {

        LinearLayout linearLayout;
        TextView textView;

        /**
         * Built from the fragment's activity when the instance is created, so create it only after
         * onCreateView has set that field.
         */
        private final LocationService locationService = new LocationService(activity);

        public void doChangedListener() {
            locationService.activate(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Casts each location to AMapLocation to read its country, so the service must deliver
            // that subtype.
            AMapLocation local = (AMapLocation) location;
            textView.setText(local.getCountry());
        }
    }


}
