/*
 * Holds one Umeng social service for one Activity and uses it for third-party login,
 * deauthorization and sharing. Login runs in two asynchronous steps: doOauthVerify yields the
 * platform uid, then getPlatformInfo yields the profile. The caller's LoginCallBack is called only
 * when both steps succeed. For SSO, the hosting Activity must pass its onActivityResult through
 * addToOnActivityResult, or the authorization may never complete.
 */
package com.bralator.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * 友盟社会化组件：第三方登录、注销、分享
 */
public class UMPlatformUtil {

	/** 第三方登录成功后回调，由调用方登录本应用的服务器 */
	public interface LoginCallBack {
		void loginLvgg(String openid, String platform, String nickname,
				String sex, String head_photo);
	}

	private static final String DESCRIPTOR = "com.umeng.share";

	private final Activity activity;
	private final UMSocialService service;

	public UMPlatformUtil(Activity activity) {
		this.activity = activity;
		this.service = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	/**
	 * 先授权，成功后取用户信息，再回调 loginLvgg；取消或失败时不回调
	 */
	public void login(final SHARE_MEDIA platform, final LoginCallBack callBack) {
		// Null input ends here silently, so no callback fires.
		if (platform == null || callBack == null) {
			return;
		}
		service.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA media) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA media) {
				// A null Bundle or an empty or missing uid ends the login without a callback.
				String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					return;
				}
				fetchInfo(uid, media, callBack);
			}

			// Errors and cancellation are dropped as well, so the caller hears nothing and must
			// not wait on the callback.
			@Override
			public void onError(String message, SHARE_MEDIA media) {
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
			}
		});
	}

	/**
	 * openid is the uid from the authorization step, not a value from the profile map.
	 */
	private void fetchInfo(final String openid, final SHARE_MEDIA platform, final LoginCallBack callBack) {
		service.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Any status other than STATUS_OK, or a null map, drops the login without a
				// callback.
				if (status != UMSocialService.STATUS_OK || info == null) {
					return;
				}
				// Profile values are read by key and turned into strings; a missing key gives
				// null, not an empty string.
				callBack.loginLvgg(openid, platformCode(platform),
						valueOf(info.get("screen_name")),
						valueOf(info.get("gender")),
						valueOf(info.get("profile_image_url")));
			}
		});
	}

	/** 取消该平台的授权；平台为 null 时不做任何事 */
	public void logout(SHARE_MEDIA platform) {
		if (platform == null) {
			return;
		}
		// The result of the deletion is not checked.
		service.deleteOauth(activity, platform, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status) {
			}
		});
	}

	/** 打开分享面板 */
	public void share(String title, String text, String imageUrl, String targetUrl) {
		// The content is set again before each opening, so the panel shows the latest values.
		service.setShareContent(title, text, imageUrl, targetUrl);
		service.openShare(activity, false);
	}

	/** 在 Activity.onActivityResult 中调用，把 SSO 授权结果交给友盟 */
	public void addToOnActivityResult(int requestCode, int resultCode, Intent data) {
		service.authorizeCallBack(requestCode, resultCode, data);
	}

	/** 与 SharedPreferenceUtil.getPlatform 相同的编号：QQ 1，新浪 2，微信 3 */
	private static String platformCode(SHARE_MEDIA platform) {
		switch (platform) {
		case QQ:
			return "1";
		case SINA:
			return "2";
		case WEIXIN:
			return "3";
		// Any other platform sends its enum name instead of a number.
		default:
			return platform.name();
		}
	}

	private static String valueOf(Object value) {
		return value == null ? null : value.toString();
	}
}
