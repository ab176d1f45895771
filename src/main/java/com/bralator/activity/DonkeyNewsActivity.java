/*
 * Shows a paged news list with pull-to-refresh and automatic load-more, ten rows per request.
 * Requests are tagged by message what: refresh asks for row 0, load more asks from the current
 * list size. DonkeyNewsHandler uses the tag to decide whether a result replaces or extends data.
 * After each result it enables or disables further loading against the server count. Tapping a row
 * opens its link in the web screen.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bralator.R;
import com.bralator.activity.adapter.DonkeyNewsAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.News;
import com.bralator.dto.NewsList;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonkeyNewsActivity extends BaseActivity implements View.OnClickListener,
		AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener {
	
	private List<News> data = new ArrayList<News>();
	private DonkeyNewsAdapter adapter;
	private AutoReFreshListView lv;
	private TopBar topBar;
	private DonkeyNewsHandler donkeyNewsHandler;
	
	/**
	 * Reused by every request; each getData call overwrites both keys before sending.
	 */
	private final Map<String, Object> urlVar = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitle();
		
		init();
		
		getData(0, null);
	}
	
	private void initTitle() {
		topBar = new TopBar(this).showText(getString(R.string.donkey_news));
	}

	private void init() {
		donkeyNewsHandler = new DonkeyNewsHandler();
		handlerManager.addHandler("donkeyNewsHandler", donkeyNewsHandler);
		lv = (AutoReFreshListView) findViewById(R.id.lv);
		adapter = new DonkeyNewsAdapter(this, data);
		lv.setAdapter(adapter);
		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setOnRefreshListener(this);
		lv.setOnLoadListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle bundle = getBundle();
				// The click position is one ahead of data, so position 1 maps to data[0].
				News news = data.get(position - 1);
				bundle.putString("web_url", news.getContext());
				bundle.putString("web_title", getString(R.string.donkey_news));
				ActivityUtil.goWeb(DonkeyNewsActivity.this, bundle);
			}
      	});
	}
	
	private void getData(int firstRow, Message msg) {
		urlVar.put("firstRow", firstRow);
		urlVar.put("listRows", 10);
		RestTask rt = new RestTask("http://203.0.113.10/api.php/TopLine/lists.json", donkeyNewsHandler);
		rt.get(urlVar, msg);
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.title_back:
				finish();
				break;
		}
	}

	public void onLoadMore() {
		Message msg = donkeyNewsHandler.obtainMessage(DonkeyNewsHandler.REST_HANDLER_LOAD_MORE);
		// Continues where the list ends: with 20 items held, the next page starts at row 20.
		int firstRow = data.size();
        getData(firstRow, msg);
	}

	public void onRefresh() {
		Message msg = donkeyNewsHandler.obtainMessage(DonkeyNewsHandler.REST_HANDLER_REFRESH);
        getData(0, msg);
	}
	
	private class DonkeyNewsHandler extends RestHandler {
		
		public static final int REST_HANDLER_LOAD_MORE = 1;
		public static final int REST_HANDLER_REFRESH = 2;
		
		protected DonkeyNewsHandler() {
			super(NewsList.class, DonkeyNewsActivity.this);
		}

		public void beforeSend(Message msg) {
			// Refresh and load-more requests pass true to showProgressDialog and other requests
			// pass false.
			switch(msg.what) {
				case REST_HANDLER_REFRESH:
				case REST_HANDLER_LOAD_MORE:
					showProgressDialog(true);
					break;
				default : 
					showProgressDialog(false);
			}
		}

        public void complete(Message msg) {
			dismissProgressDialog();
		}

		public void error(int errorCode, Message msg) {
			// Ends only the list state matching the failed request before the base handling runs.
			switch(msg.what) {
				case REST_HANDLER_LOAD_MORE:
					lv.onLoadMoreComplete();
					break;
				case REST_HANDLER_REFRESH:
					lv.onRefreshComplete();
					break;
			}
			super.error(errorCode, msg);
		}
		
		public void success(RestMessage restMessage) {
			NewsList result = (NewsList) restMessage.result;
			// A null result turns loading off and clears both pending list states, whichever one
			// was active.
			if(result == null) {
				lv.setCanLoadMore(false);
				lv.setAutoLoadMore(false);
				lv.onRefreshComplete();
				lv.onLoadMoreComplete();
			} else {
				switch(restMessage.msg.what) {
					case REST_HANDLER_REFRESH:
						// A refresh replaces the list, so a later load-more starts from the new
						// size.
						data.clear();
						data.addAll(result.getLists());
						adapter.notifyDataSetChanged();
						lv.onRefreshComplete();
						break;
					case REST_HANDLER_LOAD_MORE:
					    data.addAll(result.getLists());
					    adapter.notifyDataSetChanged();
						lv.onLoadMoreComplete();
						break;
					default :
						// Any other what value appends without ending a refresh or load-more
						// state.
						data.addAll(result.getLists());
						adapter.notifyDataSetChanged();
						break;
				}
				
				int count = result.getCount();
				boolean hasAllData = true;
                // Loading stays enabled only while fewer than count items are held: with count
                // 25 it stops at 25 items.
                if(data.size() >= count) {
                	hasAllData = false;
                }
                lv.setCanLoadMore(hasAllData);
                lv.setAutoLoadMore(hasAllData);
			}
		}
	}
}
