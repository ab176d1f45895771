/*
 * Shows one task fetched by id. The id comes from the launch bundle, and the detail request is
 * re-sent on every onResume, so the screen refreshes whenever it returns to the front. The handler
 * fills the title, main image, up to three explanation images, rule text and accept button, and
 * stores the task's context URL for the explanation tap. The holder creates the request and
 * handler, so initView must run before onResume.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.Task;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务详情
 */
public class TaskDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private final RuntimeLogger logger = RuntimeLogger
			.getLog(TaskDetailActivity.class);

	private TaskDetailHolder holder;
	private TopBar topBar;
	/**
	 * Task id from the launch bundle, sent as the id parameter of each detail request.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		initArgs();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getTaskDetail();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_accept:
			// Only when checkNotLogin returns false is the accept event recorded and the require
			// screen opened, with the same launch bundle passed on.
			if (!checkNotLogin()) {
				UMStatisticUtil.onEvent(this, "Task", "接任务");
				ActivityUtil.goTaskRequire(this, getBundle());
			}
			break;
		case R.id.task_explain_image:
			Bundle b = new Bundle();
			// The title is whatever success last set, and url stays null until a detail response
			// arrives, so an early tap sends an empty title and a null url.
			String text = topBar.text.getText().toString();
			b.putString("web_title", text);
			b.putString("web_url", holder.url);
			ActivityUtil.goWebShare(this, b);
			break;
		default:
			break;
		}
	}

	private void initArgs() {
		id = getBundle().getInt("taskId");
		logger.d("initArgs.taskId=" + id);
	}

	private void initView() {
		logger.d("initView.topBar");
		// Starts with an empty title that success later replaces with the task title.
		topBar = new TopBar(this).showText("");

		logger.d("initView.holder");
		holder = new TaskDetailHolder();
	}

	private final class TaskDetailHandler extends RestHandler {

		protected TaskDetailHandler() {
			super(Task.class, TaskDetailActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			logger.d("handler.beforeSend");
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			logger.d("handler.complete");
			dismissProgressDialog();
		}

		@Override
		public void bad(int code) {
			logger.d("status code is " + code);
		}

		@Override
		public void success(RestMessage msg) {
			logger.d("json===" + msg.json);
			Task task = (Task) msg.result;
			if (task != null) {
				String albums[] = task.getAlbums();
				topBar.text.setText(task.getTitle());
				holder.image.showImage(task.getUri());
				// Null albums count as zero, and each slot fills only if that many entries exist;
				// with 2 albums the third image is left as it was.
				int albumCount = albums == null ? 0 : albums.length;
				if (albumCount > 0) holder.explain1.showImageMiddle(albums[0]);
				if (albumCount > 1) holder.explain2.showImageMiddle(albums[1]);
				if (albumCount > 2) holder.explain3.showImageMiddle(albums[2]);
				holder.rule.setText(task.getRule());
				// Status 1 enables accept; any other status disables it and shows the unaccepted
				// label.
				if (task.getStatus() == 1) {
					holder.accept.setEnabled(true);
					holder.accept
							.setText(R.string.btn_task_accept);
				} else {
					holder.accept.setEnabled(false);
					holder.accept
							.setText(R.string.btn_task_unaccept);
				}
				holder.url = task.getContext();
			}
		}
	}

	private final class TaskDetailHolder {
		final TaskDetailHandler handler;
		final RestTask detailRest;
		RatableImageView image;
		LinearLayout explainImage;
		RatableImageView explain1;
		RatableImageView explain2;
		RatableImageView explain3;
		TextView rule;
		Button accept;
		String url;

		public TaskDetailHolder() {
			handler = new TaskDetailHandler();
			detailRest = new RestTask("http://203.0.113.18/api.php/Mission/info.json", handler);
			logger.d("holder.view");
			image = (RatableImageView) findViewById(R.id.task_detail_image);
			// All three explanation images share one height, derived from a third of the usable
			// screen width.
			int explainHeight = getHeight(1.75f);
			explainImage = (LinearLayout) findViewById(R.id.task_explain_image);
			explain1 = (RatableImageView) findViewById(R.id.explain_image1);
			explain2 = (RatableImageView) findViewById(R.id.explain_image2);
			explain3 = (RatableImageView) findViewById(R.id.explain_image3);
			explain1.setHeight(explainHeight);
			explain2.setHeight(explainHeight);
			explain3.setHeight(explainHeight);
			explainImage.setOnClickListener(TaskDetailActivity.this);
			rule = (TextView) findViewById(R.id.task_rule_text);
			accept = (Button) findViewById(R.id.task_accept);
			accept.setOnClickListener(TaskDetailActivity.this);
			handlerManager.addHandler("taskDetailHandler", handler);
		}
		
		private int getHeight(float ratio){
			int rwidth = RatableImageView.getScreenWidth(TaskDetailActivity.this);
			// Three gaps are removed before dividing; for example, a 1080 px screen with a 30 px
			// gap gives (1080 - 90) / 3 = 330 px per image.
			int width = (rwidth - getResources().getDimensionPixelSize(R.dimen.space_3) * 3) / 3;
			return RatableImageView.getRatableHeight(width, ratio);
		}
	}

	private void getTaskDetail() {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("id", id);
		holder.detailRest.get(urlVar, null);
	}

}
