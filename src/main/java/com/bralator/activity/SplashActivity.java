/*
 * Runs the startup chain: area data first, then home data for the stored country, then either the
 * first-launch guide or an automatic login. Area success caches the area data and applies a
 * default before the home request goes out. Home success saves the response in the local network
 * cache keyed by its URL. Auto login checks the stored token, then signs in to chat, and only then
 * opens home; any failure clears stored user info and opens home anyway. A failed data request
 * shows a dialog offering retry or exit.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.bralator.R;
import com.bralator.dto.Area;
import com.bralator.dto.HomeData;
import com.bralator.entity.NetCache;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.AreaUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.utils.WechatMD5Util;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

	private RuntimeLogger logger = RuntimeLogger.getLog(SplashActivity.class);
	private HomeDataHandler homeDataHandler;
	private AreaDataHandler areaDataHandler;
	private CheckTokenHandler checkTokenHandler;
	/**
	 * Table access for cached responses; only HomeDataHandler writes to it, storing the home
	 * payload.
	 */
	private EntityTemplate<NetCache> entityTemplate = EntityTemplate.getInstance(this, NetCache.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		/**
		 * 程序启动，获取地区数据并缓存首页数据
		 */
		homeDataHandler = new HomeDataHandler();
		areaDataHandler = new AreaDataHandler();
		checkTokenHandler = new CheckTokenHandler();
		handlerManager.addHandler("areaDataHandler", areaDataHandler);
		handlerManager.addHandler("homeDataHandler", homeDataHandler);
		handlerManager.addHandler("checkTokenHandler", checkTokenHandler);
		AnalyticsConfig.enableEncrypt(true);
		getAreaData();
	}

	private void autoLogin() {
		String token = SharedPreferenceUtil.getToken();
		String account = SharedPreferenceUtil.getAccount();
		logger.d("自动登录中，account====" + account);
		// Either value missing means there is no saved session, so the server check is skipped and
		// the failure path runs at once.
		if (account == null || token == null) {
			autoLoginFailed();
		} else {
			/** 验证token是否失效 */
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("token", token);
			RestTask checkTokenTask = new RestTask("http://203.0.113.18/api.php/User/checkToken.json",
					checkTokenHandler);
			checkTokenTask.get(urlVar, null);
		}
	}

	private void loginEase() {
		String account = SharedPreferenceUtil.getAccount();
		// The chat password is derived, not stored: the account plus a fixed suffix, MD5-hashed as
		// UTF-8, so one account always yields the same password.
		String realPwd = WechatMD5Util.MD5Encode(account + "lvgg",
				"UTF-8");
		EMChatManager.getInstance().login(account, realPwd, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// The follow-up work is posted to the UI thread because it starts an
						// activity and loads chat data after the callback returns.
						runOnUiThread(new Runnable() {
							public void run() {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								ActivityUtil.goHome(SplashActivity.this);
								XGPushManager.registerPush(SplashActivity.this, account);
								Log.d("myLog", "环信登录成功");
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// A chat login error is treated like an invalid token: stored user info is
						// cleared and home still opens.
						autoLoginFailed();
						Log.d("myLog", "环信登录失败，清除本地账号信息");
					}
				});
	}

	private void showErrorDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error_title);
		builder.setMessage(R.string.network_disconnected);
		builder.setPositiveButton(R.string.again_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getAreaData();
					}
				});
		builder.setNegativeButton(R.string.exit_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		AlertDialog dlg = builder.create();
		// Not cancelable, so the user must pick retry or exit; retry restarts from the area
		// request even when only the home request failed.
		dlg.setCancelable(false);
		dlg.show();
	}

	private class AreaDataHandler extends RestHandler {
		protected AreaDataHandler() {
			super(Area.class, SplashActivity.this);
		}

		/**
		 * Set only in success, so complete can tell a failed request (no answer or error code)
		 * from a good one.
		 */
		private boolean loaded;

		@Override
		public void success(RestMessage msg) {
			loaded = true;
			AreaUtil.cache(SplashActivity.this, msg.json);
			AreaUtil.getDefault(SplashActivity.this);
			// Chained here so the home request goes out only after area data is cached and a
			// default is applied.
			getHomeData();
		}

		// 没有拿到地区数据（无应答、错误码）时提示重试
		@Override
		public void complete(Message msg) {
			if (!loaded) {
				showErrorDlg();
			}
		}
	}

	private class HomeDataHandler extends RestHandler {

		protected HomeDataHandler() {
			super(HomeData.class, SplashActivity.this);
		}

		private boolean loaded;

		@Override
		public void success(RestMessage msg) {
			loaded = true;
			String json = msg.json;
			logger.d("json===" + json);
			NetCache netCache = new NetCache();
			netCache.setResult(json);
			netCache.setUrl("http://203.0.113.18/api.php/Base/home.json");
			try {
				// Upsert by URL: with no matching row the cache is inserted, otherwise the row
				// with that url is overwritten. A database error is only printed, and the flow
				// goes on.
				if (0 == entityTemplate.selectCount("url = ?",
						"http://203.0.113.18/api.php/Base/home.json")) {
					entityTemplate.insert(netCache);
				} else {
					entityTemplate.update(netCache, "url");
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

			// The guide is shown on first launch only, because the flag is cleared before
			// navigating; every later launch tries auto login.
			if (SharedPreferenceUtil.isFirstLogin()) {
				SharedPreferenceUtil.setFirstLogin(false);
				ActivityUtil.goDelayedGuide(SplashActivity.this);
			} else {
				autoLogin();
			}
		}

		@Override
		public void complete(Message msg) {
			if (!loaded) {
				showErrorDlg();
			}
		}
	}

	private class CheckTokenHandler extends RestHandler {

		protected CheckTokenHandler() {
			// No result type is given, since only whether the token check succeeds matters.
			super(null, SplashActivity.this);
		}

		@Override
		public void success(RestMessage msg) {
			Log.d("myLog", "验证token成功，开始登录环信");
			loginEase();
		}

		@Override
		public void bad(int code) {
			autoLoginFailed();
			Log.d("myLog", "验证token失败，清除本地账号信息");
		}

		/**
		 * Both a bad status and a request error count as an invalid token.
		 */
		@Override
		public void error(int code, Message msg) {
			autoLoginFailed();
			Log.d("myLog", "验证token失败，清除本地账号信息");
		}

	}

	private void getAreaData() {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		RestTask areaTask = new RestTask("http://203.0.113.18/api.php/Base/area.json", areaDataHandler);
		areaTask.get(urlVar, null);
	}

	private void getHomeData() {
		// The home request is scoped by the stored country id, which the area step may have just
		// set.
		int areaId = SharedPreferenceUtil.getCountryId();
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("area_id", areaId);
		RestTask homeTask = new RestTask("http://203.0.113.18/api.php/Base/home.json",
				homeDataHandler);
		homeTask.get(urlVar, null);
	}

	private void autoLoginFailed() {
		SharedPreferenceUtil.clearUserInfo();
		ActivityUtil.goHome(SplashActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMStatisticUtil.onEvent(this, "EnterApp");
	}

}
