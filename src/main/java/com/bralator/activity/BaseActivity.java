/*
 * Common base for the app's activities. It gives subclasses an inflater, resources, a
 * HandlerManager and a JsonWrapper, caches the intent extras, and reports resume and pause to
 * UMStatisticUtil, with separate calls for MainActivity. It owns one progress dialog per activity,
 * built on first use, shared by all of that activity's requests and dismissed in onDestroy so it
 * is not left showing. Its login checks send the user to the login screen when the stored token or
 * account is empty.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.modules.async.HandlerManager;
import com.bralator.modules.json.JsonWrapper;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.CustomProgressDialog;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Subclasses register their request handlers here by name, for example "applyRefundHandler".
     */
    protected final HandlerManager handlerManager = new HandlerManager();

    protected LayoutInflater inflater;

    protected final JsonWrapper jsonWrapper = new JsonWrapper();

    private Bundle bundle;

    protected Resources resources;

    // 等待提示框
    private CustomProgressDialog progressDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater is set here, so showProgressDialog can only be called after onCreate.
        inflater = LayoutInflater.from(this);
        resources = getResources();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    public SharedPreferences getPrivateShared() {
        return getSharedPreferences("lvgg", Context.MODE_PRIVATE);
    }

    /**
     * New extras replace the cached bundle. Without extras, the last cached bundle, or a new empty
     * one, is returned, so the result is never null.
     */
    public Bundle getBundle() {
        Bundle bundleTemp = this.getIntent().getExtras();
        if (null != bundleTemp) {
            bundle = bundleTemp;
        }
        if (null == bundle) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * 提示登录对话框
     * 
     * @param resId 显示资源ID
     */
    protected void showLoginDialog(int resId) {
        // A resource id of 0 means there is no message, so no dialog is shown.
        if (resId == 0) {
            return;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.info_title);
        adb.setMessage(resId);
        // The dialog cannot be closed with back; the user must pick OK, which opens login, or
        // cancel, which only closes it.
        adb.setCancelable(false);
        adb.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtil.goLogin(BaseActivity.this);
                dialog.dismiss();
            }
        });
        adb.setNegativeButton(R.string.cancel_button, null);
        adb.show();
    }

    /**
     * isGone true hides the dim_bg layer and false shows it. The dialog is sized once, on first
     * use, to full height and to the display width.
     */
    protected void showProgressDialog(boolean isGone) {
    	if (null == progressDialog) {
    		View view = inflater.inflate(R.layout.custom_progress_dialog, null);
    		progressDialog = new CustomProgressDialog(this, view);
    		progressDialog.setHeight(LayoutParams.MATCH_PARENT);
    		@SuppressWarnings("deprecation")
    		int width = getWindowManager().getDefaultDisplay().getWidth();
    		progressDialog.setWidth(width);
    	}
        RelativeLayout rl = (RelativeLayout) progressDialog.getContentView().findViewById(R.id.dim_bg);
        if (isGone) {
        	rl.setVisibility(View.GONE);
        } else {
        	rl.setVisibility(View.VISIBLE);
        }
        if (!progressDialog.isShowing()) // 已显示时不重复显示
            progressDialog.show();
    }
    
    /**
     * This variant makes dim_bg transparent instead of changing its visibility, so a visibility
     * set by an earlier call stays as it was.
     */
    protected void showProgressDialog() {
    	if (null == progressDialog) {
    		View view = inflater.inflate(R.layout.custom_progress_dialog, null);
    		progressDialog = new CustomProgressDialog(this, view);
    		progressDialog.setHeight(LayoutParams.MATCH_PARENT);
    		@SuppressWarnings("deprecation")
    		int width = getWindowManager().getDefaultDisplay().getWidth();
    		progressDialog.setWidth(width);
    	}
    	RelativeLayout rl = (RelativeLayout) progressDialog.getContentView().findViewById(R.id.dim_bg);
        rl.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (!progressDialog.isShowing()) // 已显示时不重复显示
            progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null check is needed because this also runs from onDestroy in activities that never
        // showed the dialog.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * @return true 已经登陆；false 未登陆
     */
    public boolean isLogin() {
        // The user counts as logged in only when both the stored token and the stored account are
        // non-empty; if either is missing, the user counts as logged out.
        String token = SharedPreferenceUtil.getToken();
        if (!TextUtils.isEmpty(token)) {
            String account = SharedPreferenceUtil.getAccount();
            if (!TextUtils.isEmpty(account)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkNotLogin() {
        if (!isLogin()) {
            Toast.makeText(this, R.string.not_login, Toast.LENGTH_SHORT).show();
            ActivityUtil.goLogin(this);
            return true;
        }
        return false;
    }

    /**
     * Checks only the given string and not the stored state; passing an empty token returns true
     * after the toast and the jump to login.
     */
    public boolean checkNotLogin(String tokenOrAccount) {
        if (TextUtils.isEmpty(tokenOrAccount)) {
            Toast.makeText(this, R.string.not_login, Toast.LENGTH_SHORT).show();
            ActivityUtil.goLogin(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity gets its own statistics calls; every other subclass uses the generic ones,
        // and onPause mirrors this split.
        if (this instanceof MainActivity) {
            UMStatisticUtil.onResumeMainActivity(this);
        } else {
            UMStatisticUtil.onResumeActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this instanceof MainActivity) {
            UMStatisticUtil.onPauseMainActivity(this);
        } else {
            UMStatisticUtil.onPauseActivity(this);
        }
    }

}
