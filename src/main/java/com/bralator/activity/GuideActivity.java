/*
 * Shows a swipeable introduction with one dot indicator per page, marking the current page's dot
 * by enabling it. GuideHolder is built after the layout is set; it attaches the adapter, registers
 * the activity as the page listener and adds the dots. onPageSelected then moves the enabled state
 * from the dot at currentIndex to the new one.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bralator.R;
import com.bralator.activity.adapter.GuideAdapter;
import com.bralator.widget.LinearListView;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Starts at 0, so the first dot is enabled when the dots are built.
     */
    private int        currentIndex;
    private GuideHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        holder = new GuideHolder();
    }

    /**
     * The field initializers call findViewById while the holder is being built, so it can only be
     * created after setContentView.
     */
    private final class GuideHolder {
        ViewPager   pager    = (ViewPager) findViewById(R.id.guide_pager);
        LinearListView dot      = (LinearListView) findViewById(R.id.guide_dot);
        GuideAdapter adapter = new GuideAdapter(GuideActivity.this);

        public GuideHolder() {
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(GuideActivity.this);
            setDots();
        }

        private void setDots() {
            int len = adapter.getCount();
            for (int i = 0; i < len; i++) {
                // One dot is added per adapter page, so child i matches page i, which
                // onPageSelected relies on.
                View dotView = inflater.inflate(R.layout.item_guide_dot, null);
                if (i == currentIndex) {
                    dotView.setEnabled(true);
                } else {
                    dotView.setEnabled(false);
                }
                dot.addView(dotView);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        int dotCount = holder.dot.getChildCount();
        // Positions with no matching dot, and reselecting the current page, are ignored.
        if (position < 0 || position > dotCount - 1 || currentIndex == position) {
            return;
        }
        // the dots are hidden on the last page
        if (position < dotCount - 1) {
            // With four pages, positions 0 to 2 show the dots and position 3 hides them.
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);
        }
        // The old dot is read from currentIndex before that index is moved to the new position.
        View previousView = holder.dot.getChildAt(currentIndex);
        View nextView = holder.dot.getChildAt(position);
        previousView.setEnabled(false);
        nextView.setEnabled(true);

        currentIndex = position;
    }
}
