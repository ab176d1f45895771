/*
 * Runs the search screen, which offers a flow of popular terms, typed-word suggestions on the
 * search field and a stored list of past queries. initView builds the top bar before
 * SearchableHolder, whose constructor wires the search field, and then loads history. onCreate
 * then sends the hot-term and word requests, and SearchableHandler routes each reply by its
 * message what code. Picking a hot term, a history entry or a suggestion, or pressing search, goes
 * through doSearch. doSearch records the query in the history table while the table holds 15 rows
 * or fewer, and then opens the result list.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.SearchableHistoryAdapter;
import com.bralator.activity.adapter.SearchableHotAdapter;
import com.bralator.app.TopBar;
import com.bralator.entity.SearchableHistory;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;
import com.bralator.widget.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchableActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private SearchableHolder holder;
	
	/**
	 * Created lazily by each method that touches the history table, so any of them may run first.
	 */
	private EntityTemplate<SearchableHistory> historyTemplate;
	private TopBar topBar;
	
	private final RuntimeLogger logger = RuntimeLogger.getLog(SearchableActivity.class);
	
	/**
	 * These values are the message what codes that tell the handler which request a response
	 * belongs to.
	 */
	private final int HOT_CODE = 0x00;
	private final int WORD_CODE = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchable);
		initView();
		getHotWord();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves the hot-term layout, the history list and the search field's
		// suggestions. The clicked item's view id picks which text view holds the term, and any
		// other view is ignored.
		TextView tv = null;
		final int vid = view.getId();
		switch (vid) {
		case R.id.item_history:
			tv = (TextView) view.findViewById(R.id.history_text);
			break;
		case R.id.item_hot:
			tv = (TextView) view.findViewById(R.id.hot_text);
			break;
		case R.id.item_word:
			tv = (TextView) view.findViewById(R.id.word_text);
			break;
		default: break;
		}
		
		if (tv != null) {
			CharSequence text = tv.getText();
			topBar.searchEdit.setText(text);
			doSearch(String.valueOf(text));
		}
	}

	@Override
	public void onClick(View view) {
		// history_footer runs cleanHistory, while title_dosearch searches for the typed text.
		final int vid = view.getId();
		switch(vid) {
		case R.id.title_dosearch:
			doSearch(StringUtil.convertString(topBar.searchEdit.getText()));
			break;
		case R.id.history_footer:
			cleanHistory();
			break;
		default: break;
		}
	}
	
	private final class SearchableHandler extends RestHandler {
		protected SearchableHandler() {
			super(String.class, SearchableActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			// A null message or a null result list is ignored, leaving the current hot terms and
			// suggestions unchanged.
			if(restMessage != null) {
				@SuppressWarnings("unchecked")
				List<String> data = (List<String>)restMessage.result;
				if(data != null) {
					final Message msg = restMessage.msg;
					switch(msg.what) {
					case HOT_CODE:
						// Hot terms are appended to the adapter, and then the flow layout is told
						// to lay its items out again.
						holder.hotAdapter.addHots(data);
						holder.hotLayout.notifyDataSetChanged();
						break;
					case WORD_CODE:
						// Each word reply replaces the search field's suggestion adapter with a
						// new one built from the list.
						final ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchableActivity.this,
									R.layout.item_searchable_word, R.id.word_text, data);
						topBar.searchEdit.setAdapter(adapter);
						break;
					}
				}
			}
		}
	}

	private final class SearchableHolder {
		FlowLayout hotLayout;	//search
		SearchableHotAdapter hotAdapter;
		
		ListView historyList;
		TextView noHistory;
		LinearLayout cleanLayout;	//history页脚
		SearchableHistoryAdapter historyAdapter;
		
		SearchableHandler handler;
		RestTask hotRest;
		RestTask wordRest;
		
		public SearchableHolder() {
			hotLayout = (FlowLayout) findViewById(R.id.hot_search);
			historyList = (ListView) findViewById(R.id.history_list);
			noHistory = (TextView) findViewById(R.id.history_no);	//无搜索记录布局
			hotAdapter = new SearchableHotAdapter(SearchableActivity.this);
			hotLayout.setAdapter(hotAdapter);
			hotLayout.setOnItemClickListener(SearchableActivity.this);
			historyList.setOnItemClickListener(SearchableActivity.this);
			
			handler = new SearchableHandler();
			// Only the hot-term handler is registered under a name.
			handlerManager.addHandler("searchableHandler", handler);
			// Fetched with the current country id as area_id, which getHotWord sets.
			hotRest = new RestTask("http://203.0.113.10/api.php/Base/hot.json", handler);
			// A handler keeps one reply at a time, so the word request, sent together with the hot
			// one, has a handler of its own.
			wordRest = new RestTask("http://203.0.113.10/api.php/Base/word.json", new SearchableHandler());
			
			cleanLayout = (LinearLayout) inflater.inflate(R.layout.item_searchable_history_foot, null);
			cleanLayout.setOnClickListener(SearchableActivity.this);
			// The footer is added as unselectable, so a tap on it reaches onClick rather than
			// onItemClick. It is also added before setAdapter.
			historyList.addFooterView(cleanLayout, null, false);
			historyAdapter = new SearchableHistoryAdapter(SearchableActivity.this);
			historyList.setAdapter(historyAdapter);
			
			// Requires topBar to exist, which is why initView builds the top bar before the
			// holder.
			topBar.searchEdit.setOnItemClickListener(SearchableActivity.this);
		}
	}
	
	private void initView() {
		topBar = new TopBar(this)
				.showSearchEdit()
				;
		topBar.doSearch.setOnClickListener(this);
		
		holder = new SearchableHolder();
		loadHistory();
	}
	
	private void doSearch(String query) {
		// History is written only while the table holds 15 rows or fewer: at 15 one more row is
		// added, and at 16 adding stops. The search itself runs in every case, with the query used
		// as both the keywords and the category name.
		if(!isMaxHistory()) {
			addHistoryData(query);
			loadHistory();
		}
		final Bundle b = new Bundle();
		b.putString("keywords", query);
		b.putString("categoryName", query);
		ActivityUtil.goEnjoyList(this, b);
	}
	
	private void getHotWord() {
		final Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("area_id", SharedPreferenceUtil.getCountryId());
		holder.hotRest.get(urlVar, holder.handler.obtainMessage(HOT_CODE));
		// Both requests are sent at once, and the what code on each message tells success which
		// list a reply fills.
		holder.wordRest.get(null, holder.handler.obtainMessage(WORD_CODE));
	}
	
	private void loadHistory() {
		if(historyTemplate == null) {
			historyTemplate = EntityTemplate.getInstance(this, SearchableHistory.class);
		}
		try {
			final List<SearchableHistory> shs = historyTemplate.selectList();
			// On a non-empty result the adapter's rows are replaced, not appended. On an
			// SQLException the views keep their current state.
			if(StringUtil.isNotEmptyCollection(shs)) {
				holder.historyAdapter.clearHistory();
				holder.historyAdapter.addHistories(shs);
				holder.historyAdapter.notifyDataSetChanged();
				holder.historyList.setVisibility(View.VISIBLE);
				holder.noHistory.setVisibility(View.GONE);
			} else {
				holder.historyList.setVisibility(View.GONE);
				holder.noHistory.setVisibility(View.VISIBLE);
			}
		} catch (SQLException e) {
			logger.e(e);
		}
	}
	
	private void cleanHistory() {
		if(historyTemplate == null) {
			historyTemplate = EntityTemplate.getInstance(this, SearchableHistory.class);
		}
		try {
			final int deleted = historyTemplate.truncate();
			// When nothing was deleted, the views are left as they are.
			if(deleted > 0) {
				holder.historyAdapter.clearHistory();
				holder.historyAdapter.notifyDataSetChanged();
				holder.historyList.setVisibility(View.GONE);
				holder.noHistory.setVisibility(View.VISIBLE);
			}
		} catch (SQLException e) {
			logger.e(e);
		}
	}
	
	private boolean isMaxHistory() {
		boolean result = false;
		if(historyTemplate == null) {
			historyTemplate = EntityTemplate.getInstance(this, SearchableHistory.class);
		}
		try {
			final int count = historyTemplate.selectCount(null);
			// A failed count leaves result false, so a database error does not stop a new entry
			// from being tried.
			if(count > 15) {
				result = true;
			}
		} catch (SQLException e) {
			logger.e(e);
		}
		return result;
	}
	
	private boolean addHistoryData(String query) {
		boolean result = false;
		// A null or empty query is never stored, but doSearch still opens the result list with it.
		if(query == null || "".equals(query) ) {
			return result;
		}
		
		final SearchableHistory sh = new SearchableHistory();
		sh.setContent(query);
		sh.setCreateTime(DateUtil.format());
		
		if(historyTemplate == null) {
			historyTemplate = EntityTemplate.getInstance(this, SearchableHistory.class);
		}
		try {
			// A query that is already stored counts as success, without inserting a duplicate or
			// updating its creation time.
			final int count = historyTemplate.selectCount("content=?", query);
			if(count == 0) {
				final long id = historyTemplate.insert(sh);
				if(id > 0) result = true;
			} else {
				result = true;
			}
				
		} catch (SQLException e) {
			logger.e(e);
		}
		return result;
	}
}
