/*
 * Network helpers: a connectivity check on the application context, and a builder for URI template
 * query strings.
 */
package com.bralator.utils;

import com.bralator.app.LvggApplication;

import java.util.Map;

/**
 * 网络工具类
 */
public final class NetUtil {

	private NetUtil() {

	}

	/**
	 * 当前是否有可用网络，不依赖任何 Activity
	 */
	public static boolean checkNetInfo() {
		return CommonUtil.isNetWorkConnected(LvggApplication.getAppContext());
	}

	/**
	 * 按参数名生成 URI 模板的查询串：?k1={k1}&k2={k2}，空参数返回空串
	 */
	public static String expendGetUrl(Map<String, Object> urlVar) {
		StringBuilder build = new StringBuilder();
		for (String key : urlVar.keySet()) {
			// The first key gets '?' and each later key gets '&', in the map's iteration order;
			// {page, size} gives ?page={page}&size={size}.
			build.append(build.length() == 0 ? '?' : '&');
			build.append(key).append("={").append(key).append('}');
		}
		return build.toString();
	}
}
