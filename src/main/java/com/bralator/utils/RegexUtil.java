/*
 * Checks user input against fixed whole-string patterns; each check returns false for null instead
 * of throwing.
 */
package com.bralator.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public final class RegexUtil {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：6 到 16 位，不含空白 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
	/** 短信验证码：4 到 6 位数字 */
	private static final Pattern PHONE_PWD = Pattern.compile("^\\d{4,6}$");
	/** 昵称：1 到 16 位中文、字母、数字或下划线 */
	private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5\\w]{1,16}$");
	/** 路线：不能只有空白 */
	private static final Pattern ROUTE = Pattern.compile("^[\\s\\S]*\\S[\\s\\S]*$");
	/** 天数：不以 0 开头的 1 到 3 位数字 */
	private static final Pattern DAYS = Pattern.compile("^[1-9]\\d{0,2}$");

	private RegexUtil() {

	}

	/**
	 * The second digit must be 3 to 9, so 13000000000 passes and 12000000000 fails.
	 */
	public static boolean checkMobile(String mobile) {
		return matches(MOBILE, mobile);
	}

	public static boolean checkPassword(String password) {
		return matches(PASSWORD, password);
	}

	public static boolean checkPhonePwd(String phonePwd) {
		return matches(PHONE_PWD, phonePwd);
	}

	/**
	 * Here \w means ASCII letters, digits and underscore, and the length limit counts chars.
	 */
	public static boolean checkUserName(String userName) {
		return matches(USER_NAME, userName);
	}

	/**
	 * One non-whitespace character anywhere is enough: " a " passes, but three spaces fail.
	 */
	public static boolean checkRoute(String route) {
		return matches(ROUTE, route);
	}

	/**
	 * "7" and "365" pass; "0", "07" and "1000" fail.
	 */
	public static boolean checkDays(String days) {
		return matches(DAYS, days);
	}

	/**
	 * Character.isWhitespace counts tabs and line breaks, but not the non-breaking space.
	 */
	public static boolean isSpace(char c) {
		return Character.isWhitespace(c);
	}

	private static boolean matches(Pattern pattern, String input) {
		// The null test runs first so the matcher never gets null, and matches() requires the
		// whole input to fit.
		return input != null && pattern.matcher(input).matches();
	}
}
