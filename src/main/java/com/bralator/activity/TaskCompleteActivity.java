/*
 * Confirmation screen after a task is published. It fills a message from the publishDate value in
 * the launch bundle and offers one button to the task list and one to home.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.log.RuntimeLogger;
import com.bralator.utils.ActivityUtil;

public class TaskCompleteActivity extends BaseActivity implements View.OnClickListener {

	private final RuntimeLogger logger = RuntimeLogger.getLog(TaskCompleteActivity.class);
	private TaskCompleteHolder hodler;
	private TopBar topBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_complete);
		initView();
	}
	@Override
	public void onClick(View v) {
		// A null view is ignored; any id other than the two buttons falls through.
		if(v!=null){
			switch (v.getId()) {
			
			case R.id.complete_golist:
				ActivityUtil.goTaskList(TaskCompleteActivity.this);
				break;
				
			case R.id.complete_gohome:
				ActivityUtil.goHome(TaskCompleteActivity.this);
				break;

			default:
				break;
			}
		}
	}
	
	private void initView() {
		logger.d("initView.topBar");
		topBar = new TopBar(this).showText(getString(R.string.label_task_title));
		hodler = new TaskCompleteHolder();
		Bundle bundle = getBundle();
		// publishDate is formatted into the string resource; a missing key passes null to the
		// formatter.
		String text=getString(R.string.task_complete_success, bundle.getString("publishDate"));
		hodler.text.setText(text);
	}
	
	private final class TaskCompleteHolder {
		TextView text;
		Button seeMore;
		Button backHome;
		/**
		 * Looks up views on the activity, so it must be created after setContentView.
		 */
		public TaskCompleteHolder() {
			text = (TextView) findViewById(R.id.complete_memo);
			seeMore = (Button) findViewById(R.id.complete_golist);
			backHome = (Button) findViewById(R.id.complete_gohome);
			seeMore.setOnClickListener(TaskCompleteActivity.this);
			backHome.setOnClickListener(TaskCompleteActivity.this);
		}
		
	}

}
