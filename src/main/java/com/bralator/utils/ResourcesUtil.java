/*
 * Looks up string and string-array resources by name at run time, through Resources.getIdentifier
 * in the activity's package.
 */
package com.bralator.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 获取资源文件
 */
public class ResourcesUtil {

	/**
	 * 获取文件里的字符串
	 * @param activity
	 * @param key
	 * @return
	 */
	public static String getString(Activity activity, String key){
		Resources res = activity.getResources();
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		int resId = res.getIdentifier(key, "string", activity.getPackageName());
		return res.getString(resId);
	}

	/**
	 * 获取文件里的字符串数组
	 * @param activity
	 * @param key
	 * @return
	 */
	public static String[] getStringArray(Activity activity, String key){
		Resources res = activity.getResources();
		int resId = res.getIdentifier(key, "array", activity.getPackageName());
		return res.getStringArray(resId);
	}
}
