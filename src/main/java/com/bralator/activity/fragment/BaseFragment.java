/*
 * Base for the app's fragments, shared by subclasses. It registers a page handler with a
 * HandlerManager for the lifetime of the view. Once the activity exists it caches the host
 * BaseActivity, an inflater and the intent extras. It also offers a lazily built full-screen
 * progress dialog and reports page start and end to MobclickAgent on resume and pause. Members
 * that use activity or inflater work only after onActivityCreated has run.
 */
package com.bralator.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralator.R;
import com.bralator.activity.BaseActivity;
import com.bralator.modules.async.HandlerManager;
import com.bralator.widget.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected Bundle bundle;
    protected LayoutInflater inflater;

    /**
     * Ignores every message; it exists so that a handler is registered under the name pageHandler
     * for each fragment.
     */
    public Handler pageHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
         }
     };

    protected HandlerManager handlerManager = new HandlerManager();

    private CustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and removal in onDestroyView, so subclasses that override
        // these methods must call super to keep the pair balanced.
        handlerManager.addHandler("pageHandler", pageHandler);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity; otherwise this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        inflater = LayoutInflater.from(activity);
        bundle = getBundle();
    }

    @Override
    public void onDestroyView() {
        handlerManager.removeHandler("pageHandler");
        super.onDestroyView();
    }

    public SharedPreferences getPrivateShared() {
        return activity.getSharedPreferences("lvgg", Context.MODE_PRIVATE);
    }

    /**
     * Intent extras, when present, replace the cached bundle on each call. Without extras the
     * earlier bundle is kept, or an empty one is created, so callers never get null.
     */
    public Bundle getBundle() {
        Bundle b = activity.getIntent().getExtras();
        if (b != null) {
            bundle = b;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    protected void showProgressDialog() {
        // The dialog is built on first use and reused afterwards. This needs inflater and
        // activity, so it must not be called before onActivityCreated.
        if (progressDialog == null) {
            View view = inflater.inflate(R.layout.custom_progress_dialog, null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.dim_bg);
            rl.setBackgroundColor(getResources().getColor(R.color.transparent));
            progressDialog = new CustomProgressDialog(activity, view);
            // The dialog covers the full display: match-parent height and the display's pixel
            // width.
            progressDialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            progressDialog.setWidth(width);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Safe to call before the dialog was ever shown, because a null or hidden dialog is left
        // alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each subclass is reported under its own simple class name, and onPause closes the page
        // opened here.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
