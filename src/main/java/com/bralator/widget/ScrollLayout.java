/*
 * Cycles a list of news items through a two-view ticker, showing each for three seconds. scroll
 * copies the list and schedules a repeating TimerTask on a daemon Timer. Each tick posts
 * START_SCROLL to ScrollHandler, which fills the hidden view from makeView with the item at
 * currentIndex, animates it in with showNext and advances the index with wrap-around. Attaching
 * restarts the ticks and detaching stops them and drops pending messages.
 */
package com.bralator.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bralator.R;
import com.bralator.dto.News;
import com.bralator.log.RuntimeLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息滚动
 * 
 */
public class ScrollLayout extends ViewSwitcher implements ViewSwitcher.ViewFactory {
	private static final int START_SCROLL = 1;
	private static final int DISPLAY_TIME = 3 * 1000;
	private String[] newsType;
	private int currentIndex = 0;
	private LayoutInflater inflater;
	private Context context;
	private List<News> data = new ArrayList<News>();
	private Timer timer = new Timer(true);
	private Handler handler = new ScrollHandler();
	private RuntimeLogger logger = RuntimeLogger.getLog(ScrollLayout.class);
	/**
	 * The task scheduled by this instance. scroll() cancels only the task of this instance.
	 */
	private TimerTask task;
	public ScrollLayout(Context context) {
		super(context);
		init(context);
		
	}



	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (context == null) {
			return;
		}
		this.context = context;
		newsType = getResources().getStringArray(R.array.news_type_array);
		inflater = LayoutInflater.from(context);
		setInAnimation(context, R.anim.down_in);
		setOutAnimation(context, R.anim.up_out);
		setFactory(this);
	}


	/**
	 * Replaces any running task and the item list; currentIndex is kept while still in range, so a
	 * refresh continues where it was. The first switch comes 3 s after the call, then every 3 s;
	 * an empty list still ticks, and the handler ignores those ticks.
	 */
	public void scroll(List<News> newsList) {
		if (context == null || newsList == null) {
			return;
		}
		if (timer == null) {
			return;
		}
		if (task != null) {
			task.cancel();
			timer.purge();
		}
		data.clear();
		data.addAll(newsList);
		if (currentIndex >= data.size()) {
			currentIndex = 0;
		}
		task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(START_SCROLL);
				}
		};
		timer.schedule(task, DISPLAY_TIME, DISPLAY_TIME);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if a detach cleared the task and items were loaded before.
		if (task == null && timer != null && !data.isEmpty()) {
			task = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(START_SCROLL);
					}
			};
			timer.schedule(task, DISPLAY_TIME, DISPLAY_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (task != null) {
			task.cancel();
			timer.purge();
			task = null;
		}
		// Drops ticks already queued so the handler does not update views after detach.
		handler.removeMessages(START_SCROLL);
		super.onDetachedFromWindow();
	}

	/**
	 * With 3 items and currentIndex 0, this reads item (0 + 3 - 1) % 3 = 2.
	 */
	public String getCurrentNewsUrl() {
		// This throws if no news has been loaded. currentIndex already points at the next item, so
		// the one on screen is the one before it.
		return data.get((currentIndex + data.size() - 1) % data.size()).getUrl();
	}

	class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == START_SCROLL) {
				if (data == null || data.isEmpty()) {
					return;
				}
				News news = data.get(currentIndex);
				LinearLayout layout = (LinearLayout) getNextView();
				TextView tvType = (TextView) layout.findViewById(R.id.item_tv_news_type);
				TextView tvTitle = (TextView) layout.findViewById(R.id.item_tv_news_title);
				tvType.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.VISIBLE);
				// Types are 1-based into news_type_array: type 1 shows the first label, while 0,
				// negatives or values past the array hide the label.
				int index = news.getType() - 1;
				if (index >= 0 && index <= newsType.length - 1) {
					tvType.setVisibility(View.VISIBLE);
					tvType.setText(newsType[index]);
				} else {
					tvType.setVisibility(View.GONE);
				}
				tvTitle.setText(news.getContext());
				showNext();
				// Advanced only after showNext, so currentIndex always names the next item to
				// show.
				currentIndex++;
				if (currentIndex >= data.size()) {
					currentIndex = 0;
				}
				
			}
		}
	}

	@Override
	public View makeView() {
		// The ViewSwitcher calls this through setFactory to build its two child views, inflated
		// without a parent.
		View layout = inflater.inflate(R.layout.item_news, null);
		return layout;
	}
}
