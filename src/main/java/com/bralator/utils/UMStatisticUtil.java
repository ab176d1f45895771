/*
 * Forwards statistics to MobclickAgent: counted events with an optional label or one key-value
 * attribute, and page and session tracking for activities. Calls come in pairs: each
 * onResumeActivity should be matched by onPauseActivity from the same activity, so that the page
 * start and end carry the same name.
 */
package com.bralator.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计：自定义事件与页面统计
 */
public final class UMStatisticUtil {

	private UMStatisticUtil() {
	}

	/** 计数事件，如 "Login" */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** 带标签的事件，如 ("Task", "任务详情") */
	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	/**
	 * 带一个属性的事件：key 为说明（如 "支付数据统计"），value 为取值（如 "Wifi"），
	 * 上报为 eventId + {key: value}
	 */
	public static void onEvent(Context context, String eventId, String key, String value) {
		// A new map for each call, holding exactly one entry.
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		MobclickAgent.onEvent(context, eventId, map);
	}

	/** 普通页面：页面名为类名，并开始会话统计 */
	public static void onResumeActivity(Activity activity) {
		// The simple class name is the page name, so classes with the same simple name in
		// different packages count as one page.
		MobclickAgent.onPageStart(activity.getClass().getSimpleName());
		MobclickAgent.onResume(activity);
	}

	public static void onPauseActivity(Activity activity) {
		// Uses the same name as onResumeActivity, so this page's start and end match.
		MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
		MobclickAgent.onPause(activity);
	}

	/**
	 * 主页面：其页面由各 Fragment 自己统计（BaseFragment），会话由 MainActivity 自己调用
	 * MobclickAgent.onResume/onPause，这里不再重复上报
	 */
	public static void onResumeMainActivity(Activity activity) {
	}

	/**
	 * Empty, so calling it reports nothing.
	 */
	public static void onPauseMainActivity(Activity activity) {
	}
}
