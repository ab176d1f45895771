/*
 * Shows a paged list of travel notes fetched from a REST endpoint, ten rows per request, sorted
 * descending by a field the user picks from a popup. Pull-to-refresh, load-more, sort changes and
 * the first load all go through getDate, which tags each request with a Message whose what value
 * tells TravelNotesHandler how to merge the reply: 1 appends, 2 replaces after a pull refresh, and
 * the default replaces after a sort change or the first load. pageNum, curOrder and curIndex are
 * shared between the click callbacks and the handler. setLoadMore turns paging on or off from the
 * reply's total count. Tapping a row opens the detail screen with the note's id.
 */
package com.bralator.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.TravelNotesListAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.TravelNotes;
import com.bralator.dto.TravelNotesItemInfo;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.HashMap;
import java.util.Map;

public class TravelNotesActivity extends BaseActivity implements AutoReFreshListView.OnRefreshListener,AutoReFreshListView.OnLoadMoreListener,OnItemClickListener,OnClickListener{
	private WidgetHolder widgetHolder;
	/**
	 * Zero-based index of the page most recently requested; onLoadMore raises it before sending
	 * and the error handler lowers it again.
	 */
	private int pageNum = 0;
	private TopBar topBar;
	private PopupWindow popupWindow;
	private ImageView checkedTime,checkedPosi,checkedSave,checkedCommand,checkedBrowse;
	/**
	 * curOrder is sent as order_field, and curIndex (1 to 5) tells showCheck which check mark to
	 * show; every sort branch in onClick sets both together.
	 */
	private String curOrder = "date";
	private int curIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_notes);
		initView();
		// The first load sends no Message, so its reply takes the handler's default branch and
		// fills the list.
		getDate(pageNum, null, curOrder);
	}
	
	/**
	 * 对界面点击做出响应
	 */
	public void onClick(View v) {
		if(v!=null){
			int vid = v.getId();
			switch (vid) {
			case R.id.title_sort:
				// Only the top bar's sort text opens the popup; the five sort rows inside it hit
				// the cases below.
				showPopupWindows(v);
				break;
			case R.id.travel_sort_by_time:
				curIndex = 1;
				curOrder = "date";
				// Starts again from the first page and passes no message, so the reply takes the
				// handler's default branch and replaces the list instead of appending.
				getDate(pageNum = 0, null, curOrder);
				popupWindow.dismiss();
				break;
			case R.id.travel_sort_by_posi:
				curIndex = 2;
				curOrder = "posiNum";
				getDate(pageNum = 0, null, curOrder);
				popupWindow.dismiss();
				break;
			case R.id.travel_sort_by_save:
				curIndex = 3;
				curOrder = "collectNum";
				getDate(pageNum = 0, null, curOrder);
				popupWindow.dismiss();
				break;
			case R.id.travel_sort_by_command:
				curIndex = 4;
				curOrder = "commentNum";
				getDate(pageNum = 0, null, curOrder);
				popupWindow.dismiss();
				break;
			case R.id.travel_sort_by_browse:
				curIndex = 5;
				curOrder = "browseCnt";
				getDate(pageNum = 0, null, curOrder);
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		widgetHolder = new WidgetHolder();
		topBar = new TopBar(this)
		.showSort(getString(R.string.travel_notes));
		topBar.sortText.setOnClickListener(this);
	}
	
	/**
	 * 显示弹窗
	 * @param v
	 */
	private void showPopupWindows(View v){
		// A new popup and view tree are built on each open, and the check image fields are rebound
		// to that tree, so showCheck always works on the views about to be shown.
		View view = inflater.inflate(R.layout.travel_notes_popup_list, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Being focusable with a background drawable and outside touch enabled lets the popup
		// close on an outside touch or the back key.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tran99_gray)));
		popupWindow.setOutsideTouchable(true);
		//获取控件
		RelativeLayout timeSort = (RelativeLayout)view.findViewById(R.id.travel_sort_by_time);
		checkedTime = (ImageView)view.findViewById(R.id.travel_notes_popup_checked1);
		RelativeLayout posiSort = (RelativeLayout)view.findViewById(R.id.travel_sort_by_posi);
		checkedPosi = (ImageView)view.findViewById(R.id.travel_notes_popup_checked2);
		RelativeLayout saveSort = (RelativeLayout)view.findViewById(R.id.travel_sort_by_save);
		checkedSave = (ImageView)view.findViewById(R.id.travel_notes_popup_checked3);
		RelativeLayout commandSort = (RelativeLayout)view.findViewById(R.id.travel_sort_by_command);
		checkedCommand = (ImageView)view.findViewById(R.id.travel_notes_popup_checked4);
		RelativeLayout browseSort = (RelativeLayout)view.findViewById(R.id.travel_sort_by_browse);
		checkedBrowse = (ImageView)view.findViewById(R.id.travel_notes_popup_checked5);
		//设置监听
		timeSort.setOnClickListener(this);
		posiSort.setOnClickListener(this);
		saveSort.setOnClickListener(this);
		commandSort.setOnClickListener(this);
		browseSort.setOnClickListener(this);
		//显示对号
		showCheck(curIndex);
		//展开弹窗
		popupWindow.showAsDropDown(v);
	}
	
	/**
	 * 显示对号
	 * @param type
	 */
	private void showCheck(int type){
		// Values 1 to 5 match the curIndex set in onClick (1 date, 2 posiNum, 3 collectNum, 4
		// commentNum, 5 browseCnt); any other value shows no check.
		switch (type) {
		case 1:
			checkedTime.setVisibility(View.VISIBLE);
			break;
		case 2:
			checkedPosi.setVisibility(View.VISIBLE);
			break;
		case 3:
			checkedSave.setVisibility(View.VISIBLE);
			break;
		case 4:
			checkedCommand.setVisibility(View.VISIBLE);
			break;
		case 5:
			checkedBrowse.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Enables paging only while pages remain after the current one. For example, if getPageCount
	 * gives 3, pageNum 0 or 1 allows more loading and pageNum 2 stops it. Both spinners are closed
	 * here whichever request finished.
	 */
	private void setLoadMore(int totalCount){
		int pc = CommonUtil.getPageCount(totalCount);
		boolean canLoadMore = false;
        if (pageNum < pc - 1) {
        	canLoadMore = true;
        }
		widgetHolder.travelNotesListview.setCanLoadMore(canLoadMore);
		widgetHolder.travelNotesListview.setAutoLoadMore(canLoadMore);
		widgetHolder.travelNotesListview.onLoadMoreComplete();
		widgetHolder.travelNotesListview.onRefreshComplete();
	}
	
	/**
	 * 获取数据
	 * 
	 * @param pageNum
	 * @param msg
	 * @param order
	 */
	private void getDate(int pageNum,Message msg,String order) {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		// Offset paging: firstRow is pageNum times the page size of 10, so pageNum 2 asks for rows
		// 20 to 29.
		urlVar.put("firstRow", pageNum * 10);
		urlVar.put("listRows", 10);
		urlVar.put("order_field", order);
		urlVar.put("order_type", "desc");
		urlVar.put("country_id", SharedPreferenceUtil.getCountryId());	
		RestTask rt = new RestTask("http://203.0.113.10/api.php/Note/lists.json",
				widgetHolder.travelNotesHandler);
		// The handler branches on the what value of this Message, so it decides append versus
		// replace.
		rt.get(urlVar, msg);
	}
	
	/**
	 * 点击某一项时跳转到游记详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items are read at position minus one, so list row 1 maps to the adapter's first
		// note.
		TravelNotesItemInfo info = widgetHolder.travelListAdapter.getItem(position-1);
		Bundle bundle = new Bundle();
		bundle.putInt("travelId", info.getId());
		ActivityUtil.goTravelDetail(this, bundle);
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		Message msg = new Message();
		msg.what = 1;
		// The page number is raised before the request; if it fails, error() takes it back so the
		// next load-more asks for the same page.
		getDate(++pageNum,msg,curOrder);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {	
		// Refresh starts from the first page with what 2, so the reply clears the list before
		// adding rows.
		pageNum = 0;
		Message msg = new Message();
		msg.what = 2;
		getDate(pageNum,msg,curOrder);
	} 
	
	/**
	 * Built in initView after setContentView, because its constructor finds views by id; it wires
	 * the list to the activity's refresh, load-more and item-click callbacks.
	 */
	private class WidgetHolder {	
		/**
		 * Field initializers run before the constructor body, so the handler exists when it is
		 * registered below.
		 */
		TravelNotesHandler travelNotesHandler = new TravelNotesHandler();
		TravelNotesListAdapter travelListAdapter;
		AutoReFreshListView travelNotesListview;
		TextView searchText;
		
		public WidgetHolder(){
			handlerManager.addHandler("travelNotesHandler", travelNotesHandler);
			travelListAdapter = new TravelNotesListAdapter(TravelNotesActivity.this);
			travelNotesListview = (AutoReFreshListView)findViewById(R.id.travel_notes_listview);
			travelNotesListview.setAdapter(travelListAdapter);
			// After a refresh the list scrolls back to the first item.
			travelNotesListview.setMoveToFirstItemAfterRefresh(true);
			travelNotesListview.setOnRefreshListener(TravelNotesActivity.this);
			travelNotesListview.setOnLoadListener(TravelNotesActivity.this);
			travelNotesListview.setOnItemClickListener(TravelNotesActivity.this);
			searchText = (TextView)findViewById(R.id.travel_notes_search_textview);
			searchText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {			
					ActivityUtil.goSearch(TravelNotesActivity.this);
				}
			});
		}
	}
	
	/**
	 * Parses each reply into TravelNotes and merges it into the adapter according to the request's
	 * what value.
	 */
	private class TravelNotesHandler extends RestHandler {
		
		public TravelNotesHandler() {
			super(TravelNotes.class,TravelNotesActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			// Load-more and refresh both call showProgressDialog(true); sort changes and the first
			// load call it with false.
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
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			Message msg = restMessage.msg;
			TravelNotes info = (TravelNotes) restMessage.result;
			if (info == null) {
				// An empty reply turns off further loading, and after a refresh empties the list.
				if (msg.what == 2 && widgetHolder.travelListAdapter != null) {
					widgetHolder.travelListAdapter.clearNotes();
					widgetHolder.travelListAdapter.notifyDataSetChanged();
				}
				setLoadMore(0);
			} else {
				// Paging is recomputed from the reply's total count before the rows are merged.
				setLoadMore(info.getCount());
				switch (msg.what) {
				case 1:
					if (widgetHolder.travelListAdapter != null) {
						widgetHolder.travelListAdapter.addNotes(info.getLists());
						widgetHolder.travelListAdapter.notifyDataSetChanged();
					}
					widgetHolder.travelNotesListview.onLoadMoreComplete();
					break;
				case 2:
					if (widgetHolder.travelListAdapter != null) {
						widgetHolder.travelListAdapter.clearNotes();
						widgetHolder.travelListAdapter.addNotes(info.getLists());
						widgetHolder.travelListAdapter.notifyDataSetChanged();
					}
					widgetHolder.travelNotesListview.onRefreshComplete();
					break;
				default:
					// Sort changes and the first load replace the whole list, since pageNum was
					// reset to 0 before they were sent.
					widgetHolder.travelListAdapter.clearNotes();
					widgetHolder.travelListAdapter.addNotes(info.getLists());
					widgetHolder.travelListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

		@Override
		public void bad(int statusCode) {
			// A bad status turns paging off the same way an empty reply does.
			setLoadMore(0);
			widgetHolder.travelNotesListview.onRefreshComplete();
		}
		
		public void error(int errorCode, Message msg) {
			switch (msg.what) {
			case 1:
				// Undoes the increment from onLoadMore so the failed page is requested again next
				// time.
				pageNum--;
				widgetHolder.travelNotesListview.onLoadMoreComplete();
				break;
			case 2:
				widgetHolder.travelNotesListview.onRefreshComplete();
				break;
			default:
				break;
			}
			// Local spinner cleanup runs before the base class handles the error.
			super.error(errorCode, msg);
		}
	}

}
