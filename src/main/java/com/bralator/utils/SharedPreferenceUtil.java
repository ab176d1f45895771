/*
 * Stores the user's profile, login flags, platform choice and location in the private preference
 * file "lvgg". Every getter reads the file afresh. Each setter that writes puts one key and
 * commits synchronously, so the value is on disk when it returns. Unset values come back as fixed
 * defaults: null for most strings, Integer.MIN_VALUE for ids, 0 for age, 3 for sex and true for
 * first login. clearUserInfo removes only the login keys, while clear() wipes everything except
 * the first-login flag.
 */
package com.bralator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralator.app.LvggApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * SharedPreference工具
 * 
 * 采用实时读取、同步写入的方式获取和存储参数
 * 
 */
public class SharedPreferenceUtil {

	private static SharedPreferences getSharedPreferences() {
		// Fetched on every call rather than cached. MODE_PRIVATE limits the file to this app.
		return LvggApplication.getAppContext().getSharedPreferences("lvgg",
				Context.MODE_PRIVATE);
	}

	/** 国籍ID */
	private static final String COUNTRY_ID = "countryId";
	/** 国籍名称 */
	private static final String COUNTRY_NAME = "countryName";
	/** 出生地ID */
	private static final String CITY_ID = "cityId";
	/** 出生地名称 */
	private static final String CITY_NAME = "cityName";
	/**是否是第一次登陆*/
	private static final String FIRST_LOGIN = "first_login";
	/** 访问令牌 */
	private static final String TOKEN = "token";
	/** 账号 */
	private static final String ACCOUNT = "account";
	/** 头像 */
	private static final String ICON = "icon";
	/** 绰号 */
	private static final String NICKNAME = "nickname";
	/** LV号 */
	private static final String LVNUM = "lvNum";
	/** 生日 */
	private static final String BIRTHDAY = "birthday";
	/** 年龄 */
	private static final String AGE = "age";
	/** 星座 */
	private static final String CONSTELLATION = "constellation";
	/** 工作岗位ID */
	private static final String JOB_ID = "job_id";
	/** 所在地址 */
	private static final String ADDRESS = "address";
	/** 性别 */
	private static final String SEX = "sex";
	/** 第三方平台 */
	private static final String PLATFORM = "platform";
	/**纬度*/
	private static final String LAT = "lat";
	/**经度*/
	private static final String LNG = "lng";

	public static int getCountryId() {
		// Integer.MIN_VALUE marks a country id that was never stored.
		return getSharedPreferences().getInt(COUNTRY_ID, Integer.MIN_VALUE);
	}

	public static void setCountryId(int countryId) {
		setInt(COUNTRY_ID, countryId);
	}

	public static String getCountryName() {
		return getSharedPreferences().getString(COUNTRY_NAME, null);
	}

	public static void setCountryName(String countryName) {
		setString(COUNTRY_NAME, countryName);
	}

	public static int getCityId() {
		return getSharedPreferences().getInt(CITY_ID, Integer.MIN_VALUE);
	}

	public static void setCityId(int cityId) {
		setInt(CITY_ID, cityId);
	}

	public static String getCityName() {
		return getSharedPreferences().getString(CITY_NAME, null);
	}

	public static void setCityName(String cityName) {
		setString(CITY_NAME, cityName);
	}

	public static boolean isFirstLogin(){
		// Defaults to true, so a fresh install counts as a first login until setFirstLogin(false)
		// is called.
		return getSharedPreferences().getBoolean(FIRST_LOGIN, true);
	}

	public static void setFirstLogin(boolean isFirstLogin){
		setBoolean(FIRST_LOGIN, isFirstLogin);
	}

	public static String getToken() {
		return getSharedPreferences().getString(TOKEN, null);
	}

	public static void setToken(String token) {
		setString(TOKEN, token);
	}

	public static String getAccount() {
		return getSharedPreferences().getString(ACCOUNT, null);
	}

	public static void setAccount(String account) {
		setString(ACCOUNT, account);
	}

	public static String getNickname() {
		String nickname = getSharedPreferences().getString(NICKNAME, null);
		// An empty or missing nickname falls back to the stored LV number, which may itself be
		// null.
		if(TextUtils.isEmpty(nickname)){
			nickname = getSharedPreferences().getString(LVNUM, null);
		}
		return nickname;
	}

	public static void setNickname(String nickname) {
		setString(NICKNAME, nickname);
	}

	public static String getIcon() {
		// A missing icon yields the file name head_default.jpg.
		return getSharedPreferences().getString(ICON, "head_default.jpg");
	}

	public static void setIcon(String icon) {
		setString(ICON, icon);
	}

	public static String getLvNum() {
		return getSharedPreferences().getString(LVNUM, null);
	}

	public static void setLvNum(String lvNum) {
		setString(LVNUM, lvNum);
	}

	public static String getBirthday() {
		return getSharedPreferences().getString(BIRTHDAY, null);
	}
	
	public static void setBirthday(String birthday) {
		setString(BIRTHDAY, birthday);		
	}

	public static int getAge() {
		return getSharedPreferences().getInt(AGE, 0);
	}

	public static void setAge(int age) {
		setInt(AGE, age);
	}

	public static String getConstellation() {
		return getSharedPreferences().getString(CONSTELLATION, null);
	}
	
	public static void setConstellation(String constellation){
		setString(CONSTELLATION, constellation);
	}

	public static int getJobId() {
		return getSharedPreferences().getInt(JOB_ID, Integer.MIN_VALUE);
	}

	public static void setJobId(int jobId) {
		setInt(JOB_ID, jobId);
	}

	public static String getAddress() {
		return getSharedPreferences().getString(ADDRESS, null);
	}
	
	public static void setAddress(String address) {
		setString(ADDRESS, address);
	}
	
	public static int getSex() {
		// 3 is returned when no sex has been stored.
		return getSharedPreferences().getInt(SEX, 3);
	}
	
	public static void setSex(int sex) {
		// Only 1, 2 and 3 are stored; any other value is ignored and the old value stays.
		if(sex == 1
				|| sex == 2
				|| sex == 3){
			setInt(SEX, sex);
		}
	}
	
	public static SHARE_MEDIA getPlatform() {
		int platformType = getSharedPreferences().getInt(PLATFORM, 0);
		SHARE_MEDIA result = null;
		// Stored codes 1, 2 and 3 map to QQ, SINA and WEIXIN. The default 0, or any other number,
		// gives null.
		switch (platformType) {
		case 1:
			result = SHARE_MEDIA.QQ;
			break;
		case 2:
			result = SHARE_MEDIA.SINA;
			break;
		case 3:
			result = SHARE_MEDIA.WEIXIN;
			break;
		default:
			break;
		}
		return result;
	}
	
	public static void setPlatform(int platform) {
		if (platform == 1
				|| platform == 2
				|| platform == 3) {
			setInt(PLATFORM, platform);
		}
	}

	public static double getLat() {
		String latStr = getSharedPreferences().getString(LAT, null);
		// Coordinates are kept as strings, which keeps every digit of the double; a missing value
		// reads as 0.
		return latStr == null ? 0 : Double.valueOf(latStr);
	}

	public static void setLat(double lat) {
		setString(LAT, String.valueOf(lat));
	}

	public static double getLng() {
		String latStr = getSharedPreferences().getString(LNG, null);
		return latStr == null ? 0 : Double.valueOf(latStr);
	}

	public static void setLng(double lng) {
		setString(LNG, String.valueOf(lng));
	}

	private static void setString(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, value);
		// commit writes synchronously, and its success flag is ignored here.
		editor.commit();
	}

	private static void setInt(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private static void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 清除指定字段
	 * 
	 * @param keys
	 */
	public static void clear(String... keys) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// All removals share one editor and one commit, so passing no keys commits nothing new.
		for (String key: keys) {
			editor.remove(key);
		}

		editor.commit();
	}

	/**清除用户信息*/
	public static void clearUserInfo(){
		// lvNum, birthday, location and the other profile keys remain, so getNickname then falls
		// back to lvNum.
		clear(TOKEN, ACCOUNT, ICON, NICKNAME, PLATFORM);
	}

	/**
	 * 清空偏好列表
	 * 保留是否第一次登陆的标记
	 */
	public static boolean clear() {
		// The flag is read before the wipe. Editor applies clear before any put in the same
		// commit, whatever the call order, so the flag survives.
		boolean isFirstLogin = isFirstLogin();
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.clear();
		editor.putBoolean(FIRST_LOGIN, isFirstLogin);
		// Returns whether the commit succeeded.
		return editor.commit();
	}
}
