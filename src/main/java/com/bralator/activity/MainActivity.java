/*
 * Hosts five tab fragments under a bottom radio bar and shows one at a time in R.id.main_frame
 * under the tag "main". initBottom must run before showFirstPage: it builds BottomButton records
 * that pair each radio button with one fragment instance and an index from 0 to 4. Tab clicks go
 * through switchFragment, which swaps the "main" fragment, and activity results are passed to
 * whichever fragment holds that tag. The back key asks for a second press within two seconds
 * before it ends the process.
 */
package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.bralator.R;
import com.bralator.activity.fragment.FoundFragment;
import com.bralator.activity.fragment.HomeFragment;
import com.bralator.activity.fragment.MineFragment;
import com.bralator.activity.fragment.NearFragment;
import com.bralator.activity.fragment.PaasFragment;
import com.bralator.app.LvggApplication;
import com.bralator.log.RuntimeLogger;
import com.bralator.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @function 主页
 */
public class MainActivity extends BaseActivity {

    private static RuntimeLogger logger = RuntimeLogger.getLog(MainActivity.class);
    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * only prompts.
     */
    private long mQuitTime;
    private BottomButton homeButton;
    private BottomButton nearButton;
    private BottomButton paasButton;
    private BottomButton foundButton;
    private BottomButton mineButton;

    private BottomButton currentButton;
    private FragmentManager fragmentManager;

    /**
     * Index of the last selected tab; it starts at 0, so showFirstPage always checks the home tab.
     */
    private int originalIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        initBottom();
        showFirstPage();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 两次返回间隔超过2秒时只提示，否则退出
            if ((System.currentTimeMillis() - mQuitTime) > 2000L) {
                CommonUtil.shortMakeText(LvggApplication.getAppContext(),
                        R.string.pressed_again_exit);
                mQuitTime = System.currentTimeMillis();
            } else {
                // Analytics are told the process is ending before System.exit stops it.
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
            }
            // Back is always consumed, so the default back handling never runs.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initBottom() {
        homeButton = new BottomButton(0);
        homeButton.button = ((RadioButton) findViewById(R.id.bottom_home));
        // Each tab's fragment is created once here and reused, so switching back shows the same
        // instance again.
        homeButton.fragment = new HomeFragment();
        setBottomListener(homeButton);

        nearButton = new BottomButton(1);
        nearButton.button = ((RadioButton) findViewById(R.id.bottom_near));
        nearButton.fragment = new NearFragment();
        setBottomListener(nearButton);

        paasButton = new BottomButton(2);
        paasButton.button = ((RadioButton) findViewById(R.id.bottom_paas));
        paasButton.fragment = new PaasFragment();
        setBottomListener(paasButton);

        foundButton = new BottomButton(3);
        foundButton.button = ((RadioButton) findViewById(R.id.bottom_found));
        foundButton.fragment = new FoundFragment();
        setBottomListener(foundButton);

        mineButton = new BottomButton(4);
        mineButton.button = ((RadioButton) findViewById(R.id.bottom_mine));
        mineButton.fragment = new MineFragment();
        setBottomListener(mineButton);

        currentButton = homeButton;
    }

    private void showFirstPage() {
        // Running this before fragmentManager is assigned works because setChecked does not fire
        // the OnClickListener that calls switchFragment.
        setCheck(originalIndex);
        fragmentManager = getSupportFragmentManager();
        // A fragment already tagged "main", such as one restored from saved state, is kept, and no
        // second one is added on top.
        if (fragmentManager.findFragmentByTag("main") != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.main_frame, currentButton.fragment, "main");
        ft.commit();
    }

    private void setBottomListener(final BottomButton bottomButton) {
        if (bottomButton != null) {
            bottomButton.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchFragment(bottomButton.index);
                }
            });
        }
    }

    /**
     * Changes only the radio state and never the fragment; indices outside 0 to 4 are ignored.
     */
    private void setCheck(int index) {
        switch (index) {
            case 0:
                homeButton.button.setChecked(true);
                break;
            case 1:
                nearButton.button.setChecked(true);
                break;
            case 2:
                paasButton.button.setChecked(true);
                break;
            case 3:
                foundButton.button.setChecked(true);
                break;
            case 4:
                mineButton.button.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Indices outside 0 to 4 do nothing. The current "main" fragment is compared by reference, so
     * tapping the active tab commits an empty transaction. For example, tapping index 2 while home
     * is shown replaces it with the PaasFragment and sets originalIndex to 2.
     */
    private void switchFragment(int index) {
        if (index >= 0 && index <= 4) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag("main");
            switch (index) {
                case 0:
                    if (fragment != homeButton.fragment) {
                        ft.replace(R.id.main_frame, homeButton.fragment, "main");
                    }
                    currentButton = homeButton;
                    break;
                case 1:
                    if (fragment != nearButton.fragment) {
                        ft.replace(R.id.main_frame, nearButton.fragment, "main");
                    }
                    currentButton = nearButton;
                    break;
                case 2:
                    if (fragment != paasButton.fragment) {
                        ft.replace(R.id.main_frame, paasButton.fragment, "main");
                    }
                    currentButton = paasButton;
                    break;
                case 3:
                    if (fragment != foundButton.fragment) {
                        ft.replace(R.id.main_frame, foundButton.fragment, "main");
                    }
                    currentButton = foundButton;
                    break;
                case 4:
                    if (fragment != mineButton.fragment) {
                        ft.replace(R.id.main_frame, mineButton.fragment, "main");
                    }
                    currentButton = mineButton;
                    break;
                default:
                    break;
            }
            ft.commit();
            originalIndex = index;
        }
    }

    /**
     * setCheck is needed because switchFragment changes the fragment but never the radio button.
     */
    public void backToFirstPage() {
        switchFragment(0);
        setCheck(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the fragment now tagged "main" gets the result; tabs not on screen do not.
        Fragment fragment = fragmentManager.findFragmentByTag("main");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    class BottomButton {
        /**
         * button, fragment and index are filled in by initBottom and never changed later.
         */
        RadioButton button;
        Fragment fragment;
        int index;

        public BottomButton(int index) {
            this.index = index;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called as a pair, so each visit to this screen is
        // counted as one session.
        MobclickAgent.onResume(MainActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(MainActivity.this);
    }

}
