/*
 * Shows the signed-in user's orders as a paged list, filtered by a status tab and by an order type
 * picked in the top bar, and routes taps on a row to detail, pay, chat, cancel, rating or refund
 * screens. Filter changes, refreshes and page loads all call getOrderList, which sends paging and
 * filter values through the list RestTask. MyOrderListHandler then replaces or appends adapter
 * rows according to the message's what code, and setLoadMore decides whether further pages remain.
 * pageNum is shared state: it is reset to 0 by most triggers, raised by load more, and lowered
 * again if that load fails.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.MyOrderAdapter;
import com.bralator.app.OrderStatus;
import com.bralator.app.OrderType;
import com.bralator.app.TopBar;
import com.bralator.dto.MineOrderList;
import com.bralator.dto.MyOrderInfo;
import com.bralator.listener.OnClientClickListener;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MyOrderListActivity extends BaseActivity implements AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener, OnClientClickListener<MyOrderInfo> {
  private final RuntimeLogger logger = RuntimeLogger.getLog(MyOrderListActivity.class);
  /**
   * Built in initView, after setContentView; every request, handler callback and tab change
   * reaches the views through it.
   */
  private MineOrderView holder;
  /**
   * Zero-based page index; page n asks the server for rows starting at n * 10.
   */
  private int pageNum = 0;
  private TopBar topBar;
  /**
   * Sent as dataType on each list request; initArgs may preset it from the launching extras.
   */
  private OrderStatus status = OrderStatus.ALL;
  /**
   * Sent as the type query value; it changes only when an entry in the top bar's type list is
   * picked.
   */
  private OrderType type = OrderType.ALL;

  /**
   * The what code decides how rows are merged: 1 (load more) appends, 2 (pull to refresh)
   * replaces, and any other code also replaces.
   */
  private final class MyOrderListHandler extends MyOrderHandler {
    protected MyOrderListHandler() {
      super(MineOrderList.class);
    }

    @Override
    public void success(RestMessage restMessage) {
      logger.d("restMessage.json=====" + restMessage.json);
      MineOrderList ol = (MineOrderList) restMessage.result;
      // A missing result empties the list, and setLoadMore gets a total of 0.
      if (null == ol) {
        setLoadMore(0);
        holder.adapter.clearMyOrder();
        holder.adapter.notifyDataSetChanged();
      } else {
        // pageNum was already raised by onLoadMore before the request, so the page just received
        // is what gets compared with the page count.
        setLoadMore(ol.getCount());
        Message msg = restMessage.msg;
        switch (msg.what) {
        case 1:
          if (holder.adapter != null) {
            holder.adapter.addMyOrder(ol.getLists());
            holder.adapter.notifyDataSetChanged();
          }
          // Runs even when the adapter is null, so the list's load-more footer always leaves its
          // loading state.
          holder.orderList.onLoadMoreComplete();
          break;
        case 2:
          if (holder.adapter != null) {
            holder.adapter.clearMyOrder();
            holder.adapter.addMyOrder(ol.getLists());
            holder.adapter.notifyDataSetChanged();
          }
          holder.orderList.onRefreshComplete();
          break;
        default:
          holder.adapter.clearMyOrder();
          holder.adapter.addMyOrder(ol.getLists());
          holder.adapter.notifyDataSetChanged();
          break;
        }
      }
    }

    @Override
    public void error(int errorCode, Message msg) {
      // onLoadMore raised pageNum before sending; undoing it on failure makes the next load more
      // ask for the same page again.
      if (msg.what == 1) {
        pageNum--;
      }
      super.error(errorCode, msg);
    }
  }

  /**
   * Passes null as the result class, and its success never reads a parsed result; it only removes
   * the row whose position cancelOrder put in the message.
   */
  private final class MyOrderCancelHandler extends MyOrderHandler {
    protected MyOrderCancelHandler() {
      super(null);
    }

    @Override
    public void success(RestMessage restMessage) {
      Message msg = restMessage.msg;
      // The position was captured when the row was tapped, so it is only correct if the list has
      // not been reloaded since.
      int index = (Integer) msg.obj;
      holder.adapter.removeMyOrder(index);
      holder.adapter.notifyDataSetChanged();
    }
  }

  /**
   * Looks up its views in the constructor, so it must be created after setContentView has run.
   */
  private final class MineOrderView {
    final MyOrderListHandler handler = new MyOrderListHandler();
    final MyOrderCancelHandler cancelHandler = new MyOrderCancelHandler();
    final RestTask listRest = new RestTask("http://203.0.113.10/api.php/User/myOrder.json", handler);
    final RestTask cancelRest = new RestTask("http://203.0.113.10/api.php/User/orderCancel.json", cancelHandler);
    /**
     * Tab position the underline currently rests on; changeSelected uses it as the start of the
     * next slide.
     */
    int currentIndex = 0;
    TextView all;
    TextView unpay;
    TextView pay;
    TextView unassess;
    ImageView tabsLine;
    AutoReFreshListView orderList;
    MyOrderAdapter adapter;

    public MineOrderView() {
      all = (TextView) findViewById(R.id.order_all);
      unpay = (TextView) findViewById(R.id.order_unpaid);
      pay = (TextView) findViewById(R.id.order_paid);
      unassess = (TextView) findViewById(R.id.order_unassess);
      tabsLine = (ImageView) findViewById(R.id.order_tabs_line);
      orderList = (AutoReFreshListView) findViewById(R.id.order_list);
      orderList.setMoveToFirstItemAfterRefresh(true);
      orderList.setOnRefreshListener(MyOrderListActivity.this);
      orderList.setOnLoadListener(MyOrderListActivity.this);
      adapter = new MyOrderAdapter(MyOrderListActivity.this);
      adapter.setClientClickListener(MyOrderListActivity.this);
      orderList.setAdapter(adapter);
      all.setOnClickListener(MyOrderListActivity.this);
      unpay.setOnClickListener(MyOrderListActivity.this);
      pay.setOnClickListener(MyOrderListActivity.this);
      unassess.setOnClickListener(MyOrderListActivity.this);
      handlerManager.addHandler("myOrderListHandler", handler);
      handlerManager.addHandler("myOrderCancelHandler", cancelHandler);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_order);
    initArgs();
    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each return to the screen reloads from page 0 with the current filters.
    pageNum = 0;
    getOrderList(pageNum, null);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    if (null != view) {
      int vid = view.getId();
      switch (vid) {
      // Picking a type resets the status filter to ALL and moves the underline to the first tab
      // before reloading.
      case R.id.title_order_list:
        pageNum = 0;
        type = OrderType.getOrderType(position);
        status = OrderStatus.ALL;
        changeSelected(0);
        topBar.orderView.text.setText(type.getText());
        topBar.orderView.dismissSwitch();
        getOrderList(pageNum, null);
        break;
      }
    }
  }

  @Override
  public void onLoadMore() {
    // What code 1 makes beforeSend use showProgressDialog(true) and makes success append rows.
    Message msg = holder.handler.obtainMessage(1);
    getOrderList(++pageNum, msg);
  }

  @Override
  public void onRefresh() {
    pageNum = 0;
    // What code 2 makes success replace the rows and end the pull-to-refresh state.
    Message msg = holder.handler.obtainMessage(2);
    getOrderList(pageNum, msg);
  }

  /**
   * Each tab sets a status and its underline position from 0 to 3; the paid tab uses ASSESS.
   */
  @Override
  public void onClick(View v) {
    int vid = v.getId();
    switch (vid) {
    case R.id.order_all:
      pageNum = 0;
      status = OrderStatus.ALL;
      changeSelected(0);
      getOrderList(pageNum, null);
      break;
    case R.id.order_unpaid:
      pageNum = 0;
      status = OrderStatus.UNPAID;
      changeSelected(1);
      getOrderList(pageNum, null);
      break;
    case R.id.order_paid:
      pageNum = 0;
      status = OrderStatus.ASSESS;
      changeSelected(2);
      getOrderList(pageNum, null);
      break;
    case R.id.order_unassess:
      pageNum = 0;
      status = OrderStatus.UNASSESS;
      changeSelected(3);
      getOrderList(pageNum, null);
      break;
    }
  }

  @Override
  public void onClientClick(MyOrderInfo orderInfo, View view, int index) {
    if (null != view) {
      int vid = view.getId();
      int oid = orderInfo.getOrder_id();
      int gid = orderInfo.getGoodsId();
      // This local shadows the type filter field; it comes from the tapped order, so routing
      // follows that order's own kind.
      OrderType type = OrderType.getOrderType(orderInfo.getType());
      switch (vid) {
      case R.id.item_order_detail:
        goOrder(oid, type, false);
        break;
      case R.id.item_order_contact_service:
        goChat(oid);
        break;
      case R.id.item_order_paid:
        Bundle pb = new Bundle();
        pb.putInt("orderId", oid);
        ActivityUtil.goPay(this, false, pb);
        break;
      case R.id.item_order_undo:
        goUndo(oid, index);
        break;
      // Confirming a delete also calls cancelOrder, so the server is sent the same cancel request
      // as for undo.
      case R.id.item_order_delete:
        goDelete(oid, index);
        break;
      case R.id.item_order_evaluation:
        goEvaluation(orderInfo);
        break;
      case R.id.order_goods_info:
        goDetail(gid, type);
        break;
      case R.id.item_order_refund:
        goRefund(oid);
      }
    }
  }

  private void goEvaluation(MyOrderInfo orderInfo) {
    Bundle bundle = new Bundle();
    bundle.putInt("orderId", orderInfo.getOrder_id());
    bundle.putString("icon", orderInfo.getIcon());
    bundle.putString("name", orderInfo.getName());
    bundle.putString("brief", orderInfo.getMemo());
    ActivityUtil.goEvaluate(this, bundle);
  }

  private void goRefund(final int orderId) {
    Bundle bundle = new Bundle();
    bundle.putInt("orderId", orderId);
    ActivityUtil.goApplyBack(MyOrderListActivity.this, bundle);
  }

  private void goUndo(final int orderId, final int index) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.info_title);
    builder.setMessage(R.string.dialog_order_undo);
    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        cancelOrder(orderId, index);
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.cancel_button, null);
    builder.show();
  }

  private void goChat(int orderId) {
    // Chat opens only when checkNotLogin returns false, and always targets the same fixed service
    // account with chat type 3.
    if (!checkNotLogin()) {
      Bundle csb = new Bundle();
      csb.putInt("chatType", 3);
      csb.putString("chat_to", "lvgonggong");
      csb.putString("chat_to_nickname", getString(R.string.lvgg_custom));
      ActivityUtil.goChat(this, csb);
    }
  }

  private void goDelete(final int orderId, final int index) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.info_title);
    builder.setMessage(R.string.dialog_order_undo);
    // Here the confirm action sits on the negative button and dismissal on the neutral one, unlike
    // goUndo.
    builder.setNegativeButton(R.string.ok_button, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        cancelOrder(orderId, index);
        dialog.dismiss();
      }
    });
    builder.setNeutralButton(R.string.cancel_button, null);
    builder.show();
  }

  /**
   * id is the goods id; MICRO and WIFI open list screens that need no id, and MICRO also requires
   * a login.
   */
  private void goDetail(int id, OrderType type) {
    switch (type) {
    case GUIDE:
      Bundle gb = new Bundle();
      gb.putInt("privateGuideId", id);
      ActivityUtil.goPrivateGuideDetail(MyOrderListActivity.this, gb);
      break;
    case MICRO:
      if (!checkNotLogin()) {
        ActivityUtil.goMiniGuide(MyOrderListActivity.this);
      }
      break;
    case WIFI:
      ActivityUtil.goWifiList(MyOrderListActivity.this);
      break;
    case ACTIVITY:
      Bundle ab = new Bundle();
      ab.putInt("activityId", id);
      ActivityUtil.goActivityDetail(MyOrderListActivity.this, ab);
      break;
    }
  }

  /**
   * edit is passed on as inputModel; the only call in this activity passes false.
   */
  private void goOrder(int id, OrderType type, boolean edit) {
    switch (type) {
    case GUIDE:
      Bundle gb = new Bundle();
      gb.putInt("orderId", id);
      gb.putBoolean("inputModel", edit);
      ActivityUtil.goOrderPrivateGuide(MyOrderListActivity.this, gb);
      break;
    case MICRO:
      Bundle mgb = new Bundle();
      mgb.putInt("orderId", id);
      mgb.putBoolean("inputModel", edit);
      ActivityUtil.goMiniGuideOrder(MyOrderListActivity.this, mgb);
      break;
    case ACTIVITY:
      Bundle ab = new Bundle();
      ab.putInt("orderId", id);
      ab.putBoolean("inputModel", edit);
      ActivityUtil.goActivityOrder(MyOrderListActivity.this, ab);
      break;
    case WIFI:
      Bundle wb = new Bundle();
      wb.putInt("orderId", id);
      wb.putBoolean("inputModel", edit);
      ActivityUtil.goWifiOrder(MyOrderListActivity.this, wb);
      break;
    }
  }

  /**
   * Only the status can be preset from the launching extras, as a serialized OrderStatus; the type
   * always starts as ALL.
   */
  private void initArgs() {
    Bundle bundle = getBundle();
    if (bundle.containsKey("orderStatus")) {
      status = (OrderStatus) bundle.getSerializable("orderStatus");
    }
  }

  private void initView() {
    topBar = new TopBar(this).showOrder();
    topBar.orderView.orderTypeList.setOnItemClickListener(this);
    holder = new MineOrderView();

    // the "paid" and "unassessed" tabs are not in status order
    int index;
    switch (status) {
    case ASSESS:
      index = 2;
      break;
    case UNASSESS:
      index = 3;
      break;
    // Any other status uses getIndex() directly as its tab position.
    default:
      index = status.getIndex();
    }
    changeSelected(index);

  }

  private void changeSelected(int index) {
    // RELATIVE_TO_SELF measures in widths of the underline image, so moving from tab 1 to tab 3
    // slides it from one width to three widths across.
    Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, holder.currentIndex, Animation.RELATIVE_TO_SELF, index, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
    anim.setDuration(500);
    // The animation does not move the view itself, so fillAfter keeps the underline drawn at the
    // new tab.
    anim.setFillAfter(true);
    holder.tabsLine.startAnimation(anim);
    holder.currentIndex = index;
    // Ends any pending refresh or load-more state so a spinner started under the old filter does
    // not remain.
    holder.orderList.onRefreshComplete();
    holder.orderList.onLoadMoreComplete();
  }

  private void setLoadMore(int totalCount) {
    // Example: if getPageCount returns 3, load more stays on at pageNum 0 and 1 and turns off at
    // pageNum 2, the last page.
    int pc = CommonUtil.getPageCount(totalCount);
    boolean z = pageNum < pc - 1;
    logger.d("show or hide loadMore is :" + String.valueOf(z));
    holder.orderList.setCanLoadMore(z);
    holder.orderList.setAutoLoadMore(z);
  }

  /**
   * The parameter shadows the pageNum field. With 10 rows per page, page 2 sends firstRow 20 and
   * listRows 10. No request is sent when checkNotLogin returns true.
   */
  private void getOrderList(int pageNum, Message msg) {
    if (!checkNotLogin()) {
      Map<String, Object> urlVar = new HashMap<String, Object>();
      urlVar.put("token", SharedPreferenceUtil.getToken());
      urlVar.put("firstRow", pageNum * 10);
      urlVar.put("listRows", 10);
      urlVar.put("type", type.getIndex());
      urlVar.put("dataType", status.getIndex());
      holder.listRest.get(urlVar, msg);
    }
  }

  private void cancelOrder(int orderId, int index) {
    if (!checkNotLogin()) {
      Map<String, Object> urlVar = new HashMap<String, Object>();
      urlVar.put("token", SharedPreferenceUtil.getToken());
      urlVar.put("id", orderId);
      // What code 0 makes beforeSend use the plain progress dialog, and obj carries the row
      // position for MyOrderCancelHandler.
      holder.cancelRest.post(urlVar, holder.cancelHandler.obtainMessage(0, index));
    }
  }

  /**
   * Shared base for both handlers: it picks the progress dialog form before sending, dismisses it
   * when done, and maps error code 4020 to an order-specific toast.
   */
  private abstract class MyOrderHandler extends RestHandler {
    protected <T extends Serializable> MyOrderHandler(Class<T> klass) {
      super(klass, MyOrderListActivity.this);
    }
    @Override
    public void beforeSend(Message msg) {
      logger.d("handler.beforeSend");
      // Load more (1) and refresh (2) use showProgressDialog(true); every other request uses the
      // no-argument form.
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
    public void complete(Message msg) {
      logger.d("handler.complete");
      dismissProgressDialog();
    }

    @Override
    public void error(int errorCode, Message msg) {
      // Code 4020 shows only the order error toast; every other code goes to RestHandler's own
      // error handling.
      if (errorCode == 4020) {
        CommonUtil.shortMakeText(MyOrderListActivity.this, R.string.error_order);
      } else {
        super.error(errorCode, msg);
      }
    }
  }
}
