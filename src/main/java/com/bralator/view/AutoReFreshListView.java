/*
 * Extends a ListView with a pull-down refresh header and a load-more footer. The header is
 * inflated at construction and hidden by a negative top padding equal to its measured height;
 * onTouchEvent turns the vertical drag, divided by RATIO, into header padding and moves the header
 * state from DONE through PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING, where the refresh
 * listener is called. The footer is added when loading more is enabled, and onScroll records
 * positions so that onScrollStateChanged or a footer click can start a load. Callers must call
 * onRefreshComplete and onLoadMoreComplete to reset each side, and while both features are on, a
 * running load blocks refresh gestures and a running refresh blocks loads.
 */
package com.bralator.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralator.R;

public class AutoReFreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
  /**
   * Footer states kept in footView.state: ENDINT_LOADING marks a load in progress, and the two
   * done states choose whether the footer shows the manual or the automatic prompt text.
   */
  public final int ENDINT_LOADING = 1;
  public final int ENDINT_MANUAL_LOAD_DONE = 2;
  public final int ENDINT_AUTO_LOAD_DONE = 3;
  
  /**
   * Header states kept in headView.state; RATIO divides the finger's drag distance, so the header
   * moves a third as far as the finger.
   */
  private final int RELEASE_TO_REFRESH = 0;
  private final int PULL_TO_REFRESH = 1;
  private final int REFRESHING = 2;
  private final int DONE = 3;
  private final int RATIO = 3;
  private final int LOADING = 4;
  
  private boolean canLoadMore = false;
  private boolean canRefresh = false;
  private boolean autoloadMore = true;
  /**
   * True once startY holds the drag origin of the current gesture; set on down or move while the
   * header row is first visible, cleared on up.
   */
  private boolean recored;

  private int startY;
  private int firstItemIndex;
  /**
   * Both are derived in onScroll with the same offset of two rows, so they are equal exactly when
   * the last row of the adapter, the footer, is on screen.
   */
  private int lastItemIndex;
  private int count;
  /**
   * True when the list holds more rows than fit on screen; read only by the default branch of
   * _changeFootViewByState.
   */
  private boolean enoughCount;
  
  private LayoutInflater inflater;
  private FootView footView;
  private HeadView headView;
  private Context context;
  private boolean moveToFirstItemAfterRefresh = false;
  private Resources resources;
  
  private final class HeadView {
    // ListView状态 0刷新 1拉动 2刷新中 3完成
    int state = 2;
    /**
     * Set when a drag enters RELEASE_TO_REFRESH, so pullRefresh plays the reverse rotation only
     * when the finger moves back from the release point; cleared on every ACTION_UP.
     */
    boolean back;
    
    ImageView arrowImage;

    int viewHeight;
    int viewWidth;
    LinearLayout rootView;

    RotateAnimation arrowAnimation;
    RotateAnimation arrowReverseAnimation;

    OnRefreshListener refreshListener;

    /**
     * Turns the arrow from 0 to -180 degrees and holds it there, because the animation fills
     * after.
     */
    public void releaseRefresh() {
      arrowImage.clearAnimation();
      arrowImage.setVisibility(View.VISIBLE);
      arrowImage.startAnimation(arrowAnimation);
    }

    public void pullRefresh() {
      arrowImage.clearAnimation();
      arrowImage.setVisibility(View.VISIBLE);

      if (back) {
        back = false;
        arrowImage.clearAnimation();
        arrowImage.startAnimation(arrowReverseAnimation);
      }
    }

    public void refreshing() {
      // Zero top padding shows the whole header while the refresh runs.
      rootView.setPadding(0, 0, 0, 0);
      arrowImage.clearAnimation();
      arrowImage.setVisibility(View.GONE);
    }

    public void done() {
      // A top padding of minus the measured height pushes the header out of sight again.
      rootView.setPadding(0, headView.viewHeight * -1, 0, 0);
      arrowImage.clearAnimation();
      arrowImage.setImageResource(R.drawable.ic_arrow);
    }

    public void onRefresh() {
      if (refreshListener != null) {
        refreshListener.onRefresh();
      }
    }
  }

  private final class FootView {
    int state = ENDINT_MANUAL_LOAD_DONE;

    LinearLayout rootView;
    TextView loadMore;
    ProgressBar refreshProgress;
    OnLoadMoreListener loadMoreListener;

    public void loading() {
      String s = resources.getString(R.string.refresh_doing_end_refresh);
      // Leaves the footer alone when it already shows the loading text.
      if (loadMore.getText().equals(s)) return;
      loadMore.setText(s);
      loadMore.setVisibility(View.VISIBLE);
      refreshProgress.setVisibility(View.VISIBLE);
    }

    public void manualLoadDone() {
      loadMore.setText(R.string.refresh_end_click_load_more);
      loadMore.setVisibility(View.VISIBLE);
      refreshProgress.setVisibility(View.GONE);
      rootView.setVisibility(View.VISIBLE);
    }

    public void autoLoadDone() {
      loadMore.setText(R.string.refresh_end_load_more);
      loadMore.setVisibility(View.VISIBLE);
      refreshProgress.setVisibility(View.GONE);
      rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the footer to its loading look before calling the listener, so a listener that calls
     * onLoadMoreComplete at once still sees its done text win; with no listener nothing changes.
     */
    public void onLoadMore() {
      if (loadMoreListener != null) {
        loadMore.setText(R.string.refresh_doing_end_refresh);
        loadMore.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.VISIBLE);
        loadMoreListener.onLoadMore();
      }
    }
  }

  public interface OnRefreshListener {
    void onRefresh();
  }

  public interface OnLoadMoreListener {
    void onLoadMore();
  }

  public AutoReFreshListView(Context context) {
    this(context, null);
  }

  public AutoReFreshListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoReFreshListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    resources = context.getResources();
    _init();
  }

  public boolean isCanLoadMore() {
    return canLoadMore;
  }

  /**
   * The footer is added only when the list has no footer and removed only when it has one, so
   * repeated calls do not stack footers.
   */
  public void setCanLoadMore(boolean canLoadMore) {
    if (canLoadMore && this.getFooterViewsCount() == 0) _addFootView();
    else if (!canLoadMore && this.getFooterViewsCount() > 0) {
      removeFooterView(footView.rootView);
    }
    this.canLoadMore = canLoadMore;
  }

  public boolean isCanRefresh() {
    return canRefresh;
  }
  
  public void setCanRefresh(boolean canRefresh) {
    this.canRefresh = canRefresh;
  }

  public boolean isAutoLoadMore() {
    return autoloadMore;
  }

  public void setAutoLoadMore(boolean autoloadMore) {
    this.autoloadMore = autoloadMore;
  }
  

  public boolean isMoveToFirstItemAfterRefresh() {
    return moveToFirstItemAfterRefresh;
  }

  public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
    this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
  }

  /**
   * A null listener is ignored; a real one also turns refresh on.
   */
  public void setOnRefreshListener(OnRefreshListener refreshListener) {
    if (refreshListener != null) {
      headView.refreshListener = refreshListener;
      canRefresh = true;
    }
  }

  /**
   * Adds the footer if none exists, then enables loading more; _addFootView carries over any
   * listener already set.
   */
  public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
    if (loadMoreListener != null) {
      if (this.getFooterViewsCount() == 0) _addFootView();
      footView.loadMoreListener = loadMoreListener;
      canLoadMore = true;
    }
  }

  public void setAdapter(BaseAdapter adapter) {
    super.setAdapter(adapter);
  }

  /**
   * Must be called after the refresh work ends, or the header stays open in REFRESHING and blocks
   * further pulls.
   */
  public void onRefreshComplete() {
    if(moveToFirstItemAfterRefresh) {
      this.setSelection(0);
    }
    headView.state = DONE;
    _changeHeadViewByState();
  }

  /**
   * Returns the footer to the done state matching the current auto-load mode; the footer is not
   * redrawn if loading more is off.
   */
  public void onLoadMoreComplete() {
    if (autoloadMore) footView.state = ENDINT_AUTO_LOAD_DONE;
    else footView.state = ENDINT_MANUAL_LOAD_DONE;
    _changeFootViewByState();
  }
  
  
  
  
  
  // ///////////////listview必须重载的方法/////////////////////
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    firstItemIndex = firstVisibleItem;
    // Example: 12 rows (header, 10 items, footer), first visible 5, 7 visible gives lastItemIndex
    // 10 and count 10, so the footer is showing.
    lastItemIndex = firstVisibleItem + visibleItemCount - 2;
    count = totalItemCount - 2;
    enoughCount = (totalItemCount > visibleItemCount);
  }
  
  @Override
  public void onClick(View view) {
    // Only the footer registers this listener; a click starts a load unless one is already running
    // or, with refresh on, the header is refreshing.
    if(view != null) {
      int id = view.getId();
      switch (id) {
        case R.id.auto_refresh_foot:
          if (canLoadMore && footView.loadMoreListener != null) {
            if (canRefresh) {
              if (footView.state != ENDINT_LOADING && headView.state != REFRESHING) {
                footView.state = ENDINT_LOADING;
                footView.onLoadMore();
              }
            } else {
              if (footView.state != ENDINT_LOADING) {
                footView.state = ENDINT_LOADING;
                footView.onLoadMore();
              }
            }
          }
          break;
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // 滑动到底部时
    if (this.getFooterViewsCount() == 0) return;
    if (canLoadMore) {
      // Acts only once scrolling has stopped with the footer on screen.
      if (lastItemIndex == count && scrollState == SCROLL_STATE_IDLE) {
        if (footView.state != ENDINT_LOADING) {
          // In manual mode reaching the bottom only shows the click-to-load prompt; the load waits
          // for onClick.
          if (!autoloadMore) {
            footView.state = ENDINT_MANUAL_LOAD_DONE;
            _changeFootViewByState();
          } else if (footView.loadMoreListener != null) {
            // With refresh off the header state is ignored; with refresh on a load never starts
            // during a refresh.
            if (!canRefresh) {
              footView.state = ENDINT_LOADING;
              footView.onLoadMore();
              _changeFootViewByState();
            } else if (headView.state != REFRESHING) {
              footView.state = ENDINT_LOADING;
              footView.onLoadMore();
              _changeFootViewByState();
            }
          }
        }
      }
    } else {
      // With loading more off, the visible footer is hidden and detached on the first scroll state
      // change.
      if (footView.rootView != null && footView.rootView.getVisibility() == View.VISIBLE) {
        footView.rootView.setVisibility(View.GONE);
        removeFooterView(footView.rootView);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Both pass-through branches skip all header tracking: refresh is off, or a footer load is
    // running.
    if (!canRefresh) {
      return super.onTouchEvent(event);
    } else if (canLoadMore && footView.state == ENDINT_LOADING) {
      return super.onTouchEvent(event);
    } else {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // The drag origin is recorded only while the header row is the first visible item.
          if (firstItemIndex == 0 && !recored) {
            recored = true;
            startY = (int) event.getY();
          }
          break;
        case MotionEvent.ACTION_UP:
          // Releasing short of the threshold closes the header; releasing past it starts the
          // refresh and notifies the listener.
          if (headView.state != REFRESHING && headView.state != LOADING) {
            int originState = headView.state;
            if (headView.state == PULL_TO_REFRESH) {
              headView.state = DONE;
              _changeHeadViewByState();
            }
            if (headView.state == RELEASE_TO_REFRESH) {
              headView.state = REFRESHING;
              _changeHeadViewByState();
              headView.onRefresh();
            }
          }
          recored = false;
          headView.back = false;
          break;
        case MotionEvent.ACTION_MOVE:
          // Move events can also set the origin, for drags that began before the list reached the
          // top.
          int tempY = (int) event.getY();
          if (!recored && firstItemIndex == 0) {
            recored = true;
            startY = tempY;
          }
          if (headView.state != REFRESHING && recored && headView.state != LOADING) {
            if (headView.state == RELEASE_TO_REFRESH) {
              // Keeping the selection at row 0 pins the list to the top while the header is
              // pulled.
              this.setSelection(0);
              if (((tempY - startY) / RATIO < headView.viewHeight)
                  && (tempY - startY) > 0) {
                headView.state = PULL_TO_REFRESH;
                _changeHeadViewByState();
                
              } else if (tempY - startY <= 0) {
                headView.state = DONE;
                _changeHeadViewByState();
                
              }
            }
            if (headView.state == PULL_TO_REFRESH) {
              this.setSelection(0);
              // Example with viewHeight 60: a drag of 180 px gives 180 / 3 = 60, reaching
              // RELEASE_TO_REFRESH; 90 px gives 30 and stays in PULL_TO_REFRESH.
              if ((tempY - startY) / RATIO >= headView.viewHeight) {
                headView.state = RELEASE_TO_REFRESH;
                headView.back = true;
                _changeHeadViewByState();
                
              } else if (tempY - startY <= 0) {
                headView.state = DONE;
                _changeHeadViewByState();
              }
            }
            // These checks run in sequence, so one move event can go from DONE to PULL_TO_REFRESH
            // and then set the padding below.
            if (headView.state == DONE) {
              if (tempY - startY > 0) {
                headView.state = PULL_TO_REFRESH;
                _changeHeadViewByState();
              }
            }
            if (headView.state == PULL_TO_REFRESH) {
              // Example: viewHeight 60 and a 90 px drag give -60 + 30 = -30, so half the header
              // shows.
              headView.rootView.setPadding(0, (-1) * headView.viewHeight
                  + (tempY - startY) / RATIO, 0, 0);
            }
            if (headView.state == RELEASE_TO_REFRESH) {
              headView.rootView.setPadding(0, (tempY - startY) / RATIO
                  - headView.viewHeight, 0, 0);
            }
          }
          break;
      }
      // The event is always passed on so the list still scrolls normally.
      return super.onTouchEvent(event);
    }

  }

  /**
   * The view registers itself as the scroll listener; replacing it with setOnScrollListener would
   * stop onScroll and onScrollStateChanged here.
   */
  private void _init() {
    this.setCacheColorHint(resources.getColor(android.R.color.transparent));
    inflater = LayoutInflater.from(context);
    _addHeadView();
    this.setOnScrollListener(this);
  }

  private void _addHeadView() {
    headView = new HeadView();
    headView.rootView = (LinearLayout) inflater.inflate(R.layout.pull_down_top, null);
    headView.arrowImage = (ImageView) headView.rootView.findViewById(R.id.head_arrowImageView);

    // The header must be measured before it is attached so its height is known for the hiding
    // padding and the drag threshold.
    _measureView(headView.rootView);
    headView.viewHeight = headView.rootView.getMeasuredHeight();
    headView.viewWidth = headView.rootView.getMeasuredWidth();
    headView.rootView.setPadding(0, headView.viewHeight * -1, 0, 0);
    headView.rootView.invalidate();
    // Passing false makes the header row unselectable.
    addHeaderView(headView.rootView, null, false);
    headView.state = DONE;
    // Zero falls back to the 250 ms default in _initHeadAnimation.
    _initHeadAnimation(0);
  }

  private void _addFootView() {
    // A new footer replaces the old one, so any listener already set is copied over before the
    // field is overwritten.
    OnLoadMoreListener listener = footView != null ? footView.loadMoreListener : null;
    footView = new FootView();
    footView.loadMoreListener = listener;
    footView.rootView = (LinearLayout) inflater.inflate(R.layout.auto_refresh_foot, null);
    footView.refreshProgress = (ProgressBar) footView.rootView
        .findViewById(R.id.pull_to_refresh_progress);
    footView.loadMore = (TextView) footView.rootView.findViewById(R.id.load_more);
    footView.rootView.setVisibility(View.VISIBLE);
    // Footer clicks go to onClick, which checks the view id.
    footView.rootView.setOnClickListener(this);
    this.addFooterView(footView.rootView);
    if (autoloadMore) {
      footView.state = ENDINT_AUTO_LOAD_DONE;
    } else {
      footView.state = ENDINT_MANUAL_LOAD_DONE;
    }
  }

  private void _initHeadAnimation(int duration) {
    if (duration > 0) duration = duration;
    else duration = 250;
    Interpolator interpolator = new LinearInterpolator();
    headView.arrowAnimation = new RotateAnimation(0, -180,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    headView.arrowAnimation.setInterpolator(interpolator);
    headView.arrowAnimation.setDuration(duration);
    headView.arrowAnimation.setFillAfter(true);

    headView.arrowReverseAnimation = new RotateAnimation(-180, 0,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    headView.arrowReverseAnimation.setInterpolator(interpolator);
    headView.arrowReverseAnimation.setDuration(duration);
    headView.arrowReverseAnimation.setFillAfter(true);

  }

  /**
   * Measures a view that has no parent yet, using default layout params when none are set.
   */
  private void _measureView(View child) {
    ViewGroup.LayoutParams p = child.getLayoutParams();
    if (p == null) {
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    if (lpHeight > 0) {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    } else {
      // Without a fixed positive height, an unspecified height spec lets the view report its
      // natural height.
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    child.measure(childWidthSpec, childHeightSpec);
  }

  /**
   * LOADING has no case here, so that state changes no header visuals.
   */
  private void _changeHeadViewByState() {
    switch (headView.state) {
      case RELEASE_TO_REFRESH:
        headView.releaseRefresh();
        break;
      case PULL_TO_REFRESH:
        headView.pullRefresh();
        break;
      case REFRESHING:
        headView.refreshing();
        break;
      case DONE:
        headView.done();
        break;
    }
  }

  private void _changeFootViewByState() {
    // With loading more off, the footer is never redrawn.
    if (!canLoadMore) return;
    switch (footView.state) {
      case ENDINT_LOADING:
        footView.loading();
        break;
      case ENDINT_AUTO_LOAD_DONE:
        footView.autoLoadDone();
        break;
      case ENDINT_MANUAL_LOAD_DONE:
        footView.manualLoadDone();
        break;
      default:
        // Reached only for a state outside the three footer constants: the footer shows only when
        // the rows overflow the screen.
        if (enoughCount) {
          footView.rootView.setVisibility(View.VISIBLE);
        } else {
          footView.rootView.setVisibility(View.GONE);
        }
        break;
    }
  }
}
