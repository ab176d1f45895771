/*
 * Shows a list of images in a swipeable pager, one PicFragment per path, with the top bar showing
 * the current page number out of the total. The paths, the start index and a sign value come from
 * the launch bundle. Setup order matters: the arguments are read first, then the pager and its
 * adapter are built, then the title reads the adapter's page count. The current page is saved on
 * state loss and restored over the bundle's index.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bralator.R;
import com.bralator.activity.fragment.PicFragment;
import com.bralator.app.TopBar;
import com.bralator.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * 查看大图（支持左右滑动）
 */
public class ImagePagerActivity extends BaseActivity {


    /**
     * Image paths passed in under the "img_path" key; a null list gives an empty pager.
     */
    private ArrayList<String> urls;
    /**
     * Page to open first; taken from the bundle, then replaced by the saved index when the
     * activity is recreated.
     */
    private int pagerPosition;
    private WightHolder holder;
    private TopBar topBar;

    /**
     * Passed unchanged to every PicFragment the adapter creates.
     */
    private int sign;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        initArgs();
        initView();
        initTitle();

        holder.mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Positions are 0-based but shown 1-based, so selecting the third of five pages
                // formats the indicator with 3 and 5.
                String text = getString(R.string.viewpager_indicator, pos + 1, holder.mPager.getAdapter().getCount());
                topBar.text.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("img_index");
        }

        holder.mPager.setCurrentItem(pagerPosition);
    }

    private void initView() {
        // The holder's field looks up the pager view when the holder is built, so this must run
        // after setContentView or the lookup finds nothing.
        holder = new WightHolder();
        // Needs urls already set by initArgs, since the adapter keeps that list for its page
        // count.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        holder.mPager.setAdapter(mAdapter);
    }

    private void initArgs() {
        Bundle bundle = getBundle();
        pagerPosition = bundle.getInt("img_index");
        urls = bundle.getStringArrayList("img_path");
        sign = bundle.getInt("img_sign");

    }

    private void initTitle() {
        topBar = new TopBar(this);
        // Always starts the indicator at 1; later changes come from the page-change listener.
        String text = getString(R.string.viewpager_indicator, 1, holder.mPager.getAdapter().getCount());
        topBar.showText(text);
    }


    private class ImagePagerAdapter extends FragmentPagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // Keeps the pager usable with zero pages when no path list was passed in.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return PicFragment.newInstance(url, sign);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "img_index" key that onCreate reads from the saved state.
        outState.putInt("img_index", holder.mPager.getCurrentItem());
    }

    private class WightHolder {


        HackyViewPager mPager = (HackyViewPager) findViewById(R.id.photo_pager);


    }


}
