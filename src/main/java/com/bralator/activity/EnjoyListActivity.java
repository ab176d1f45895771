/*
 * Shows a paged, filterable list of enjoy items loaded from one REST endpoint, with popups to
 * filter by category and trade area and to choose a sort order. Every request goes through
 * getEnjoyList, which writes a row offset into the shared urlVar map and hands it to the holder's
 * RestTask. EnjoyListHandler then routes each result by the message's what code: 1 appends a page,
 * 2 replaces the list after a pull to refresh, and any other code replaces the list and stores the
 * raw JSON as a NetCache row that bad() falls back to. onCreate must run setContentView, then
 * initArgs, then initView, before the first request, because the holder looks up views and
 * initView reads urlVar. Filter options arrive with each successful response, so the category and
 * area popups do nothing until one has arrived.
 */
package com.bralator.activity;

import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.LatLng;
import com.bralator.R;
import com.bralator.activity.adapter.EnjoyAdapter;
import com.bralator.activity.adapter.FilterOptionAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.EnjoyFilter;
import com.bralator.dto.EnjoyFilterOption;
import com.bralator.dto.EnjoyList;
import com.bralator.dto.EnjoySelectList;
import com.bralator.entity.NetCache;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.map.LocationService;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.view.AutoReFreshListView;
import com.bralator.view.AutoReFreshListView.OnLoadMoreListener;
import com.bralator.view.AutoReFreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class EnjoyListActivity extends BaseActivity implements
        OnRefreshListener,
        OnLoadMoreListener,
        OnItemClickListener, OnClickListener, LocationSource.OnLocationChangedListener {
    private static RuntimeLogger logger = RuntimeLogger.getLog(EnjoyListActivity.class);
    /**
     * Query parameters shared by every request. initArgs seeds them, and the popups and location
     * callback change them. A change therefore carries into every later page, refresh and load
     * more until something overwrites or removes it.
     */
    private final Map<String, Object> urlVar = new HashMap<String, Object>();
    /**
     * Created in initView, after setContentView, because its field initialisers call findViewById.
     * It is null until then, so no request may be sent earlier.
     */
    private EnjoyListHolder holder;

    /**
     * Replaced by each non-null successful response. While it is null, the category popup returns
     * early, and so does the first opening of the district popup.
     */
    private EnjoyFilter filter;//筛选项的数据
    /**
     * Built on first opening and reused after that, so it keeps the options from the filter that
     * was current when it was built.
     */
    private PopupWindow pwCategory;//类别筛选项
    private PopupWindow pwDistrict;//地区筛选项
    /**
     * Zero-based page index of the latest request, set by getEnjoyList. It moves back by one when
     * a load more fails, so setLoadMore compares against the page actually shown.
     */
    private int pageNum;
    private TopBar topBar;
    /**
     * Taken from the launch bundle and only set in onCreate. It gives the title and the top-level
     * category preselected in the category popup.
     */
    private String categoryName;//类别
    /**
     * Created lazily by whichever of writeCache and readCache runs first.
     */
    private EntityTemplate<NetCache> cacheTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enjoy_list);
        // Must run before initView, which checks urlVar for category_id to decide whether the
        // filter menu is shown.
        categoryName = initArgs();
        initView(categoryName);
        // The first load passes a null message, so the handler takes its default branches:
        // beforeSend calls showProgressDialog(false), and success replaces the list and writes the
        // cache.
        getEnjoyList(pageNum, null);

    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int p, long id) {
        logger.d("onItemClick");
        UMStatisticUtil.onEvent(this, "Enjoy", "详情浏览量");
        Bundle b = new Bundle();
        // The id the list reports for the tapped row is narrowed to int and passed to the detail
        // screen as enjoyId.
        b.putInt("enjoyId", (int) id);
        ActivityUtil.goEnjoyDetail(this, b);
    }

    @Override
    public void onLoadMore() {
        logger.d("onLoadMore");
        Message msg = new Message();
        // Code 1 marks a load more. The pre-increment requests the next page, so after page 0 it
        // asks for page 1 with firstRow 10.
        msg.what = 1;
        getEnjoyList(++pageNum, msg);
    }

    @Override
    protected void onDestroy() {
        // Stops any location updates the sort popup may have started. It is called whether or not
        // location was ever activated.
        holder.location.deactivate();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        logger.d("onRefresh");
        // Starts again from page 0. Code 2 makes success clear the adapter before adding rows and
        // end the refresh animation.
        pageNum = 0;
        Message msg = new Message();
        msg.what = 2;
        getEnjoyList(pageNum, msg);
    }

    @Override
    public void onClick(View v) {
        // Only the three filter buttons are handled; clicks from any other view fall through the
        // switch.
        if (v != null) {
            int vid = v.getId();
            switch (vid) {
                case R.id.category:
                    showCategoryPW(v);
                    break;
                case R.id.trade_area:
                    showDistrictPW(v);
                    break;
                case R.id.sizing:
                    showPWOrder(v);
                    break;
            }
        }
    }

    /**
     * Receives results for holder.enjoyListRest, decoded into EnjoySelectList through the class
     * passed to super. It is registered with handlerManager under "enjoyListHandler" when the
     * holder is built. Codes 1 and 2 come from onLoadMore and onRefresh, and every other code
     * takes the default branches.
     */
    private final class EnjoyListHandler extends RestHandler {
        protected EnjoyListHandler() {
            super(EnjoySelectList.class, EnjoyListActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            // Both paging codes call showProgressDialog(true), and every other code calls it with
            // false.
            switch (msg.what) {
                case 1:
                    showProgressDialog(true);
                    break;
                case 2:
                    showProgressDialog(true);
                    break;
                default:
                    showProgressDialog(false);
                    break;
            }
        }

        @Override
        public void complete(Message msg) {
            // Dismisses whichever dialog beforeSend showed, whatever the outcome.
            dismissProgressDialog();
        }

        @Override
        public void bad(int statusCode) {
            // On a bad status, the last cached response replaces the list instead, and load
            // more is reset with a total of 0.
            NetCache nc = readCache();
            // readCache gives null when no row exists or the query fails; in either case the list
            // is left as it was.
            if (nc != null) {
                EnjoySelectList gsls = jsonWrapper.decode(nc.getResult(), EnjoySelectList.class);
                if (gsls != null) {
                    EnjoyList gls = gsls.getInfoList();
                    setLoadMore(0);
                    holder.adapter.clearEnjoy();
                    holder.adapter.addEnjoy(gls.getLists());
                    holder.adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void error(int errorCode, Message msg) {
            // A failed load more moves pageNum back, so the next scroll retries the same page. For
            // example, if page 3 fails, pageNum goes back to 2 and the next load more asks for
            // firstRow 30 again.
            switch (msg.what) {
                case 1:
                    pageNum--;
                    holder.enjoyList.onLoadMoreComplete();
                    break;
                case 2:
                    // A failed refresh only stops the refresh animation; the rows already shown
                    // stay.
                    holder.enjoyList.onRefreshComplete();
                    break;
                default:
                    break;
            }
            // Base handling runs after the list's paging state has been restored.
            super.error(errorCode, msg);

        }

        @Override
        public void success(RestMessage restMessage) {
            logger.d("handler.success");
            // A null result resets load more with a total of 0, and after a refresh empties the list.
            EnjoySelectList gsls = (EnjoySelectList) restMessage.result;
            if (gsls == null) {
                if (restMessage.msg.what == 2 && holder.adapter != null) {
                    holder.adapter.clearEnjoy();
                    holder.adapter.notifyDataSetChanged();
                }
                setLoadMore(0);
            } else {
                EnjoyList gls = gsls.getInfoList();
                Message msg = restMessage.msg;
                // Popups already built keep the options they were created with; only new popups
                // see this filter.
                filter = gsls.getSelectList();
                // The total count is checked against pageNum before this page's rows are added.
                setLoadMore(gls.getCount());
                switch (msg.what) {
                    case 1:
                        logger.d("handler.success.load.data");
                        if (holder.adapter != null) {
                            holder.adapter.addEnjoy(gls.getLists());
                            holder.adapter.notifyDataSetChanged();
                        }
                        holder.enjoyList.onLoadMoreComplete();
                        break;
                    case 2:
                        logger.d("handler.success.refresh.data");
                        if (holder.adapter != null) {
                            holder.adapter.clearEnjoy();
                            holder.adapter.addEnjoy(gls.getLists());
                            holder.adapter.notifyDataSetChanged();
                        }
                        holder.enjoyList.onRefreshComplete();
                        break;
                    default:
                        logger.d("handler.success.default.data");
                        // Only default-branch loads are cached. Every one of them requests page 0,
                        // so the row always holds the first page of the most recent such load,
                        // with whatever filters it used, stored under the endpoint URL that
                        // readCache queries.
                        NetCache netCache = new NetCache();
                        netCache.setUrl("http://203.0.113.10/api.php/Enjoy/newLists.json");
                        netCache.setResult(restMessage.json);
                        writeCache(netCache);
                        // The list is replaced rather than appended, because these loads always
                        // start from page 0.
                        holder.adapter.clearEnjoy();
                        holder.adapter.addEnjoy(gls.getLists());
                        holder.adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }


    /**
     * Groups the views and collaborators built once per activity. Field initialisers run before
     * the constructor body, so the views are already found when the listeners are attached.
     */
    private final class EnjoyListHolder {
        final EnjoyListHandler handler = new EnjoyListHandler();
        final EnjoyAdapter adapter = new EnjoyAdapter(EnjoyListActivity.this);
        /**
         * Every get on this task reports to the handler above, for every paging mode.
         */
        final RestTask enjoyListRest = new RestTask("http://203.0.113.10/api.php/Enjoy/newLists.json", handler);//商品列表
        /**
         * Activated only when the nearest sort option is chosen, and deactivated in onDestroy.
         */
        final LocationService location = new LocationService(EnjoyListActivity.this);//定位服务
        LinearLayout menu = (LinearLayout) findViewById(R.id.list_menu);
        Button category = (Button) findViewById(R.id.category);
        Button tradeArea = (Button) findViewById(R.id.trade_area);
        Button sizing = (Button) findViewById(R.id.sizing);
        View line = findViewById(R.id.trade_area_line);
        AutoReFreshListView enjoyList;

        public EnjoyListHolder() {
            //初始化按钮
            category.setOnClickListener(EnjoyListActivity.this);//类别
            tradeArea.setOnClickListener(EnjoyListActivity.this);//地区
            sizing.setOnClickListener(EnjoyListActivity.this);//智能排序
            //商品列表
            enjoyList = (AutoReFreshListView) findViewById(R.id.enjoy_list);
            enjoyList.setMoveToFirstItemAfterRefresh(true);
            // Auto load more starts on; setLoadMore switches it on or off after each response.
            enjoyList.setAutoLoadMore(true);
            enjoyList.setOnRefreshListener(EnjoyListActivity.this);
            enjoyList.setOnLoadListener(EnjoyListActivity.this);
            enjoyList.setOnItemClickListener(EnjoyListActivity.this);
            // Country id 5 hides the trade area button and its divider line; any other id shows
            // them.
            if (SharedPreferenceUtil.getCountryId() == 5) {
                tradeArea.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tradeArea.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            enjoyList.setAdapter(adapter);
            //添加至handler管理器
            handlerManager.addHandler("enjoyListHandler", handler);
        }
    }


    @Override
    public void onLocationChanged(Location location) {//定位监听
        // A null fix returns early, keeping any coordinates already stored in urlVar.
        if (location == null) {//定位失败
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The coordinates stay in urlVar for every later request until a category or area pick
        // removes them.
        urlVar.put("lat", latLng.latitude);
        urlVar.put("lng", latLng.longitude);
        // Each callback sends a page 0 request with no message, so the list is replaced and the
        // cache rewritten.
        getEnjoyList(0, null);//改变请求url :地址定位发生改变
    }

    /**
     * 初始化view
     *
     * @param categoryName 标题栏显示的名字
     */
    private void initView(String categoryName) {
        logger.d("initView.topBar");
        // Kept in a field so that category picks can change the title text later.
        topBar = new TopBar(this)
                .showText(categoryName);
        logger.d("initView.holder");
        holder = new EnjoyListHolder();
        // The filter menu is shown only when a categoryId was supplied at launch; launches without
        // one hide the filter buttons.
        if (urlVar.containsKey("category_id")) {
            holder.category.setText(categoryName);
            holder.menu.setVisibility(View.VISIBLE);
        } else {
            holder.menu.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化参数  url的请求参数
     *
     * @return 显示在标题栏的名字
     */
    private String initArgs() {
        Bundle args = getBundle();
        int cityId = SharedPreferenceUtil.getCityId();
        logger.d("initArgs.cityId=" + cityId);
        int countryId = SharedPreferenceUtil.getCountryId();
        logger.d("initArgs.countryId=" + countryId);
        // Integer.MIN_VALUE marks an absent categoryId, so category_id is added only when the
        // caller supplied one.
        int categoryId = args.getInt("categoryId", Integer.MIN_VALUE);
        logger.d("initArgs.categoryId=" + categoryId);
        String categoryName = args.getString("categoryName");
        logger.d("initArgs.categoryName=" + categoryName);
        String keywords = args.getString("keywords");
        logger.d("initArgs.keywords=" + keywords);
        // Page size of 10 rows. It must match the 10 that getEnjoyList multiplies pageNum by, or
        // pages would overlap or skip rows.
        urlVar.put("listRows", 10);
        // The city id from preferences is the initial area filter, until a trade area pick
        // replaces it.
        urlVar.put("area_id", cityId);
        urlVar.put("country_id", countryId);
        if (Integer.MIN_VALUE != categoryId) {
            urlVar.put("category_id", categoryId);
        }
        if (keywords != null) {
            urlVar.put("keywords", keywords);
        }
        // The sort popup replaces only order_field, so order_type stays desc for every sort
        // choice.
        urlVar.put("order_field", "sort");//添加默认排序
        urlVar.put("order_type", "desc");
        return categoryName;
    }

    /**
     * 获取商品列表
     *
     * @param pageNum 分页请求的页码,从0开始
     * @param msg     网络请求消息
     */
    private void getEnjoyList(int pageNum, Message msg) {
        // Offsets are in rows, and the page size of 10 matches listRows. Page 0 gives firstRow 0
        // and page 2 gives firstRow 20. The value overwrites the previous request's offset because
        // urlVar is shared by every request. The page asked for is the one setLoadMore compares.
        this.pageNum = pageNum;
        urlVar.put("firstRow", pageNum * 10);
        logger.d("restTask.get.urlVar=" + urlVar.toString());
        // msg is handed on to the handler callbacks, which branch on its what code.
        holder.enjoyListRest.get(urlVar, msg);
    }


    /**
     * 设置加载更多按钮是否显示
     *
     * @param totalCount 总的条数
     */
    private void setLoadMore(int totalCount) {
        // pc is the page count for totalCount, computed by CommonUtil.
        int pc = CommonUtil.getPageCount(totalCount);
        // Load more stays on only while pageNum is below the last page index. If pc is 3, pages 0
        // and 1 enable it and page 2 turns it off; a pc of 0 or 1 turns it off at page 0.
        boolean z = (pageNum < pc - 1);
        logger.d("show or hide loadMore is :" + String.valueOf(z));
        holder.enjoyList.setCanLoadMore(z);
        holder.enjoyList.setAutoLoadMore(z);
    }

    /**
     * 类型点击显示
     */
    public void showCategoryPW(View parent) {
        if (filter == null) {
            return;
        }
        // Finds the top-level option whose name equals the launch categoryName, keeping index 0
        // when none match.
        final List<EnjoyFilterOption> gfos = filter.getClassify();
        int index = 0;
        for (int i = 0; i < gfos.size(); i++) {
            if (gfos.get(i).getName().equals(categoryName)) {
                index = i;
                break;
            }
        }
        if (pwCategory != null) {
            // A reused popup keeps its earlier selection; the index found above only matters when
            // the popup is first built.
            pwCategory.showAsDropDown(parent, 0, 1);
        } else {
            final View rootView = inflater.inflate(R.layout.enjoy_category, null);
            final ListView lvCategoryName = (ListView) rootView.findViewById(R.id.lv_category_name);//一级类别
            final ListView lvCategoryDetail = (ListView) rootView.findViewById(R.id.lv_category_detail);//二级类别
            final FilterOptionAdapter nameAdapter = new FilterOptionAdapter(this, R.layout.item_filter_option_1);//一级类别适配器
            nameAdapter.setShowListIcon(true);
            nameAdapter.addOption(gfos);
            nameAdapter.setIndex(index);
            nameAdapter.notifyDataSetChanged();
            final FilterOptionAdapter detailAdapter = new FilterOptionAdapter(this);//二级
            // The second-level list starts with the children of the preselected top-level option.
            EnjoyFilterOption efo = gfos.get(index);
            detailAdapter.clearOption();
            detailAdapter.addOption(efo.getChildren());
            lvCategoryName.setAdapter(nameAdapter);
            lvCategoryDetail.setAdapter(detailAdapter);
            lvCategoryName.setOnItemClickListener(new OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                      EnjoyFilterOption efo = nameAdapter.getItem(position);
                                                      // Moves the highlight from the previously selected
                                                      // row to the tapped one and records the new index.
                                                      changeBackground(lvCategoryName, nameAdapter, position);
                                                      if (efo != null) {
                                                          holder.category.setText(efo.getName());
                                                          // A top-level option without children is applied at
                                                          // once and closes the popup; one with children fills
                                                          // the second-level list and leaves the popup open.
                                                          if (efo.getChildren() == null || efo.getChildren().size() == 0) {
                                                              // The category filter replaces the old one,
                                                              // order_field is restored to sort if absent, and the
                                                              // coordinates are dropped, so the results no longer
                                                              // carry a location.
                                                              urlVar.put("category_id", efo.getId());
                                                              if (!urlVar.containsKey("order_field")) {
                                                                  urlVar.put("order_field", "sort");
                                                              }
                                                              urlVar.remove("lat");
                                                              urlVar.remove("lng");
                                                              // Only the title text changes; the categoryName
                                                              // field keeps its launch value.
                                                              topBar.text.setText(efo.getName());
                                                              getEnjoyList(0, null);
                                                              detailAdapter.clearOption();
                                                              pwCategory.dismiss();
                                                          } else {
                                                              detailAdapter.clearOption();
                                                              detailAdapter.addOption(efo.getChildren());
                                                          }
                                                      }

                                                      // Runs for both branches, so a cleared or refilled
                                                      // second-level list is redrawn.
                                                      detailAdapter.notifyDataSetChanged();

                                                  }
                                              }
            );
            //列表二级选项点击事件
            lvCategoryDetail.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EnjoyFilterOption efo = detailAdapter.getItem(position);
                    if (efo != null) {
                        // A second-level pick applies the filter the same way a leaf top-level
                        // pick does.
                        urlVar.put("category_id", efo.getId());
                        if (!urlVar.containsKey("order_field")) {
                            urlVar.put("order_field", "sort");
                        }
                        urlVar.remove("lat");
                        urlVar.remove("lng");
                        topBar.text.setText(efo.getName());
                        getEnjoyList(0, null);
                    }
                    // The popup closes even when the tapped position has no item.
                    pwCategory.dismiss();
                }
            });
            //创建PopupWindow
            pwCategory = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pwCategory.setFocusable(true);
            pwCategory.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.tran99_gray)));
            pwCategory.setOutsideTouchable(true);
            pwCategory.showAsDropDown(parent, 0, 1);
        }
    }

    /**
     * 显示所有地区信息
     *
     * @param parent 父view
     */
    private void showDistrictPW(View parent) {
        // Once built, the popup is reshown with its original areas, and filter is no longer
        // checked.
        if (pwDistrict != null) {
            pwDistrict.showAsDropDown(parent, 0, 1);
        } else {
            if (filter == null) {
                return;
            }
            List<EnjoyFilterOption> tas = filter.getTradeArea();
            final View rootView = inflater.inflate(R.layout.select_listview, null);
            ListView lv = (ListView) rootView.findViewById(R.id.select_lv);
            final FilterOptionAdapter adapter = new FilterOptionAdapter(EnjoyListActivity.this);
            adapter.addOption(tas);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int p, long id) {
                    EnjoyFilterOption ta = adapter.getItem(p);
                    if (ta != null) {
                        // The picked area replaces the city id set in initArgs for all later
                        // requests.
                        urlVar.put("area_id", ta.getId());
                        if (!urlVar.containsKey("order_field")) {
                            urlVar.put("order_field", "sort");
                        }
                        // The coordinates are dropped, as with category picks, before a page 0
                        // request.
                        urlVar.remove("lat");
                        urlVar.remove("lng");
                        getEnjoyList(0, null);
                    }
                    pwDistrict.dismiss();
                }
            });
            //创建PopupWindow
            pwDistrict = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pwDistrict.setFocusable(true);
            pwDistrict.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.tran99_gray)));
            pwDistrict.setOutsideTouchable(true);
            pwDistrict.showAsDropDown(parent, 0, 1);
        }
    }

    private PopupWindow pwOrder;//排序项

    /**
     * 显示排序选项
     *
     * @param parent 父view
     */
    private void showPWOrder(View parent) {
        if (pwOrder != null) {
            pwOrder.showAsDropDown(parent, 0, 1);
        } else {
            // Sort options are built locally rather than taken from the filter, so this popup
            // works before any response arrives.
            final List<EnjoyFilterOption> options = createOrderOption();
            final View rootView = inflater.inflate(R.layout.select_listview, null);
            final ListView lv = (ListView) rootView.findViewById(R.id.select_lv);
            final FilterOptionAdapter adapter = new FilterOptionAdapter(EnjoyListActivity.this);
            adapter.addOption(options);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int p, long id) {
                    EnjoyFilterOption gfo = adapter.getItem(p);
                    if (gfo == null) {
                        pwOrder.dismiss();
                    } else {
                        String of = gfo.getField();
                        // The latLng option sets order_field to sort and sends no request here.
                        // The request is sent from onLocationChanged once a fix arrives and lat
                        // and lng are added.
                        if ("latLng".equals(of)) {//开启定位服务,返回数据在onLocationChanged接口接收
                            urlVar.put("order_field", "sort");
                            holder.location.activate(EnjoyListActivity.this);
                        } else {
                            // Any other option's field is sent as order_field, starting again from
                            // page 0.
                            urlVar.put("order_field", of);
                            getEnjoyList(0, null);//显示数据
                        }
                        pwOrder.dismiss();
                    }
                }
            });
            //创建PopupWindow
            pwOrder = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pwOrder.setFocusable(true);
            pwOrder.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.tran99_gray)));
            pwOrder.setOutsideTouchable(true);
            pwOrder.showAsDropDown(parent, 0, 1);
        }
    }

    /**
     * 创建智能排序项
     */
    private List<EnjoyFilterOption> createOrderOption() {
        // Five options are built, one per icon. The name and field arrays are read at the same
        // index, so both need at least five entries in matching order, and each option's id is its
        // index.
        List<EnjoyFilterOption> options = new ArrayList<EnjoyFilterOption>();
        int[] iconArray = {R.drawable.category_order_intell,
                R.drawable.category_order_praise,
                R.drawable.category_order_newest,
                R.drawable.category_order_collect,
                R.drawable.category_order_nearest
        };
        String[] nameArray = getResources().getStringArray(R.array.order_name_array);
        String[] fieldArray = getResources().getStringArray(R.array.order_field_array);

        for (int i = 0; i < iconArray.length; i++) {
            EnjoyFilterOption option = new EnjoyFilterOption();
            option.setId(i);
            option.setName(nameArray[i]);
            option.setLocalIcon(iconArray[i]);
            option.setField(fieldArray[i]);
            options.add(option);
        }
        return options;
    }

    /**
     * 将网络数据写入到数据库
     *
     * @param cache 要写入的缓存
     */
    private void writeCache(NetCache cache) {
        // Created on first use, whichever cache method runs first.
        if (cacheTemplate == null) {
            cacheTemplate = new EntityTemplate<NetCache>(this, NetCache.class);
        }
        try {
            // Inserts the first time a URL is cached and updates by url after that, so repeated
            // writes replace the stored result instead of adding rows.
            int count = cacheTemplate.selectCount("url=?", cache.getUrl());
            if (count == 0) {
                cacheTemplate.insert(cache);
            } else {
                cacheTemplate.update(cache, "url");
            }
        } catch (SQLException e) {
            // A failed write is only printed; the list has already been updated by the caller.
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存数据
     *
     * @return 缓存数据，读取失败时为null
     */
    private NetCache readCache() {
        if (cacheTemplate == null) {
            cacheTemplate = new EntityTemplate<NetCache>(this, NetCache.class);
        }
        NetCache cache = null;
        try {
            // Looks up the same url key that the success handler writes, so it returns the latest
            // cached first page.
            cache = cacheTemplate.select("url=?", "http://203.0.113.10/api.php/Enjoy/newLists.json");
        } catch (SQLException e) {
            // On failure the error is logged and null is returned, which bad() treats as no cache.
            logger.d(e);
        }
        return cache;
    }

    /**
     * 更换背景颜色
     *
     * @param lvCategoryName 一级菜单类别
     * @param adapter        一级类别的适配器
     * @param position       选中的位置
     */
    public void changeBackground(ListView lvCategoryName, FilterOptionAdapter adapter, int position) {
        // getChildAt indexes only the rows currently laid out on screen, so positions are offset by
        // the first visible position. A previously selected row that is off screen is skipped.
        int first = lvCategoryName.getFirstVisiblePosition();
        // The adapter index still holds the previous selection at this point. If that row is off
        // screen, getChildAt gives null and it is skipped.
        View orignalView = lvCategoryName.getChildAt(adapter.getIndex() - first);
        if (orignalView != null) {
            orignalView.findViewById(R.id.item_iv_bg).setBackgroundResource(R.color.white);
        }
        // The tapped row is on screen, so the same offset finds its view.
        View selectedView = lvCategoryName.getChildAt(position - first);
        selectedView.findViewById(R.id.item_iv_bg).setBackgroundResource(R.color.enjoy_category_bg);
        // Records the new selection, so the next call can clear this row.
        adapter.setIndex(position);
    }

}
