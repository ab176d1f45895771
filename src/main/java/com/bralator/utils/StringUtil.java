/*
 * Null-tolerant string and collection checks, plus a camel-case to underscore converter.
 */
package com.bralator.utils;

import java.util.Collection;

/**
 * 字符串工具类
 */
public final class StringUtil {

	private StringUtil() {

	}

	public static boolean isEmpty(String str) {
		// A string of only spaces counts as not empty.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmptyCollection(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/**
	 * 输入框等的文字转成 String，null 转成空串
	 */
	public static String convertString(CharSequence text) {
		return text == null ? "" : text.toString();
	}

	/**
	 * 驼峰转下划线：NetCache → net_cache，groupId → group_id
	 */
	public static String toUnderline(String name) {
		// name must not be null.
		StringBuilder build = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Each capital letter is lowered and, except at index 0, gets an underscore before it,
			// so a run of capitals splits letter by letter: URLPath gives u_r_l_path.
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					build.append('_');
				}
				build.append(Character.toLowerCase(c));
			} else {
				build.append(c);
			}
		}
		return build.toString();
	}
}
