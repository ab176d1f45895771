/*
 * Shows a paged comment list for one of several content types and, for some of them, lets a
 * logged-in user post a comment. The comment_sign extra picks the list and post endpoints, and the
 * bundle key for the id, in initUrl, so initArg must run before initView and initData. initData
 * builds each request from pageNum. CommentHandler uses the message's what code (1 load more, 2
 * refresh, anything else the first load) to append, replace or fill the adapter, and recomputes
 * whether more pages exist. A successful post through PutCmtsHandler shows a toast and reloads
 * from page zero.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.CommentAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.CommentList;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.view.AutoReFreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity implements AutoReFreshListView.OnRefreshListener,AutoReFreshListView.OnLoadMoreListener {
	/**
	 * widget Holder
	 */
	private WidgetHolder widgetHolder;
	/**
	 * get comment data interface
	 */
	private String getUrl; 
	/**
	 * put comment data interface
	 */
	private String putUrl;
	/**
	 * Incoming extras, kept so initUrl can read the id key that matches sign.
	 */
	private Bundle bundle;
	/**
	 * id to get comment data
	 */
	private int id;
	
	/**
	 * Selects the endpoints and id key in initUrl; the value 4 also means no id is sent.
	 */
	private int sign;

	/**
	 * current page num
	 */
	private int pageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initArg();
		// Building the view creates WidgetHolder, which registers both handlers, and initUrl sets
		// the URLs that initData needs.
		initView();
		// The first load passes no message, so CommentHandler takes its default branches.
		initData(pageNum,null);
	}

	private void initArg() {
		bundle = getBundle();
		sign = bundle.getInt("comment_sign");
	}

	private void initView() {
		TopBar t = new TopBar(this);
		String title = getString(R.string.comment_title);
		t.showText(title);
		View headView = inflater.inflate(R.layout.headview_comment, null);
		widgetHolder = new WidgetHolder(headView);
		initUrl(sign);
		widgetHolder.commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String cnt = widgetHolder.edCmt.getText().toString();
				putData(cnt);
				// The input is cleared right after the request is started, before its result is
				// known.
				widgetHolder.edCmt.setText("");
			}
		});
	}

	/**
	 * 初始化评论部分的url
	 * 
	 * @param sign comment source type
	 */
	private void initUrl(int sign) {
		// Only signs 0, 2 and 3 set putUrl and show the add-comment bar; the other signs are
		// read-only, and sign 4 reads no id.
		switch (sign) {
		case 0:// note
			getUrl = "http://203.0.113.10/api.php/Note/commentList.json";
			putUrl = "http://203.0.113.10/api.php/Note/saveComment.json";
			id = bundle.getInt("travelId");
			widgetHolder.addComment.setVisibility(View.VISIBLE);
			break;
		case 1:// wifi
			getUrl = "http://203.0.113.10/api.php/WiFi/commentList.json";
			id = bundle.getInt("wifiId");
			widgetHolder.addComment.setVisibility(View.GONE);
			break;
		case 2:// enjoy
			getUrl = "http://203.0.113.10/api.php/Enjoy/commentList.json";
			putUrl = "http://203.0.113.10/api.php/Enjoy/saveComment.json";
			id = bundle.getInt("enjoyId");
			widgetHolder.addComment.setVisibility(View.VISIBLE);
			break;
		case 3:// join
			getUrl = "http://203.0.113.10/api.php/FightTour/commentList.json";
			putUrl = "http://203.0.113.10/api.php/FightTour/saveComment.json";
			id = bundle.getInt("jointId");
			widgetHolder.addComment.setVisibility(View.VISIBLE);
			break;
		case 4:// weidao
			getUrl = "http://203.0.113.10/api.php/Weidao/commentList.json";
			widgetHolder.addComment.setVisibility(View.GONE);
			break;
		case 5:// activity
			getUrl = "http://203.0.113.10/api.php/Activity/commentList.json";
			id = bundle.getInt("activityId");
			widgetHolder.addComment.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 设置加载更多
	 */
	private void setLoadMore(int totalCount) {
		// Paging stays on while the current page comes before the last one: if getPageCount
		// returns 3, pages 0 and 1 allow more and page 2 stops it.
		int pc = CommonUtil.getPageCount(totalCount);
		boolean z = pageNum < pc - 1 ? true : false;
		widgetHolder.commentList.setCanLoadMore(z);
		widgetHolder.commentList.setAutoLoadMore(z);
	}

	/**
	 * get comment data
	 * 
	 * @param pageNum page to load
	 * @param msg message passed to the handler
	 */
	private void initData(int pageNum,Message msg) {
		final Map<String, Object> urlVar = new HashMap<String, Object>();
		// Pages are ten rows each, so page 2 asks for rows starting at 20.
		urlVar.put("firstRow", pageNum * 10);
		urlVar.put("listRows", 10);
		if (sign != 4) {
			urlVar.put("id", this.id);
		}
		RestTask rt = new RestTask(getUrl,widgetHolder.commentHandler);
		
		rt.get(urlVar,msg);
	}

	// 提交评论
	private void putData(String cnt) {
		String token = SharedPreferenceUtil.getToken();
		// The comment is posted only when checkNotLogin reports a login; it carries the token and,
		// except for sign 4, the target id.
		if (!checkNotLogin(token)) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("content", cnt);
			urlVar.put("token", token);
			if (sign != 4) {
				urlVar.put("id", id);
			}
			RestTask rt = new RestTask(putUrl,widgetHolder.putCmtsHandler);
			rt.post(urlVar, null);
		}
	}

	@Override
	public void onLoadMore() {
		Message msg = new Message();
		msg.what=1;
		// pageNum is advanced before the request, and error rolls it back if this load fails.
		initData(++pageNum,msg);
	}

	@Override
	public void onRefresh() {
		refersh();
	}

	private void refersh() {
		this.pageNum = 0;
		Message msg = new Message();
		msg.what=2;
		initData(pageNum,msg);
	}

	/**
	 * receive data handler
	 */
	private class CommentHandler extends RestHandler {

		protected CommentHandler() {
			super(CommentList.class,CommentActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {

			// Refresh and load more pass true to showProgressDialog; other loads pass false.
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
			CommentList cmt = (CommentList) restMessage.result;
			// Every response updates the paging state and the total shown in the header before the
			// rows are merged.
			setLoadMore(cmt.getCount());
			widgetHolder.sum.setText(getString(R.string.comment_sum,
					cmt.getCount()));

			switch (msg.what) {

			case 1:
				if (widgetHolder.adapter != null) {
					widgetHolder.adapter.addComments(cmt.getLists());
					widgetHolder.adapter.notifyDataSetChanged();
				}
				widgetHolder.commentList.onLoadMoreComplete();
				break;
			case 2:
				if (widgetHolder.adapter != null) {
					widgetHolder.adapter.clearComments();
					widgetHolder.adapter.addComments(cmt.getLists());
					widgetHolder.adapter.notifyDataSetChanged();
				}
				widgetHolder.commentList.onRefreshComplete();
				break;
			// The first load replaces the adapter contents without ending any pull state.
			default:
				widgetHolder.adapter.clearComments();
				widgetHolder.adapter.addComments(cmt.getLists());
				widgetHolder.adapter.notifyDataSetChanged();
				break;
			}
		}
		
		@Override
		public void error(int errorCode, Message msg) {
			switch (msg.what) {
			case 1:
				// Undoes the increment from onLoadMore so the same page is asked for again next
				// time.
				pageNum--;
				widgetHolder.commentList.onLoadMoreComplete();
				break;
			case 2:
				widgetHolder.commentList.onRefreshComplete();
				break;
			default:
				break;
			}
			super.error(errorCode, msg);
		}
	}

	/**
	 * put comment data handler
	 */
	private class PutCmtsHandler extends RestHandler {

		protected PutCmtsHandler() {
			// Built with no result class, since success here does not read a result.
			super(null,CommentActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			CommonUtil.shortMakeText(CommentActivity.this,
					R.string.comment_commit_success);
			// Reloads from page zero so the new comment shows in the refreshed list.
			refersh();
		}

	}

	/**
	 * widget holder of comment activity
	 */
	private class WidgetHolder {

		CommentHandler commentHandler;
		PutCmtsHandler putCmtsHandler;

		/**
		 * comment data
		 */
		AutoReFreshListView commentList;
		CommentAdapter adapter;
		TextView sum;// sum of comments

		/**
		 * add comment
		 */
		LinearLayout addComment;
		EditText edCmt;
		TextView commit;

		public WidgetHolder(View view) {


			// Both handlers are created and registered with handlerManager here, so they exist
			// before initData or putData uses them.
			commentHandler = new CommentHandler();
			handlerManager.addHandler("commentHandler", commentHandler);
			putCmtsHandler = new PutCmtsHandler();
			handlerManager.addHandler("putCmtsHandler", putCmtsHandler);

			commentList = (AutoReFreshListView) findViewById(R.id.comment_listview);
			// The inflated header holds the total count; addHeaderView comes before setAdapter,
			// which older ListView versions require.
			commentList.addHeaderView(view);
			adapter = new CommentAdapter(CommentActivity.this);
			commentList.setAdapter(adapter);
			commentList.setMoveToFirstItemAfterRefresh(true);
			commentList.setOnRefreshListener(CommentActivity.this);
			commentList.setOnLoadListener(CommentActivity.this);
			sum = (TextView) view.findViewById(R.id.comment_sum);
			// The add-comment bar and its fields come from the activity layout, not from the
			// header.
			addComment = (LinearLayout) findViewById(R.id.add_comment_lin);
			edCmt = (EditText) findViewById(R.id.add_comment_txt);
			commit = (TextView) findViewById(R.id.add_comment_commit);
			//show data from top
			sum.setFocusable(true);
			sum.setFocusableInTouchMode(true);
			sum.requestFocus();
			
		}
	}

}
