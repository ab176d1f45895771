/*
 * Date and time helpers that build Calendars, add to or read single fields, format and parse text,
 * and derive ages, decade groups and countdown parts. Most overloads fill in the pattern
 * "yyyy-MM-dd HH:mm:ss" and LvggConstant.DEFULT_TIME_ZONE when these are not given, then delegate
 * to the fullest overload. Parsing goes through toDate, which yields null rather than throwing.
 * The age methods build on it, so a bad birthday string becomes a null result. Each format call
 * builds a new SimpleDateFormat, so no formatter state is shared between threads.
 */
package com.bralator.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bralator.R;
import com.bralator.app.LvggConstant;
import com.bralator.log.RuntimeLogger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具
 * 
 */
public final class DateUtil {

	private static RuntimeLogger logger = RuntimeLogger.getLog(DateUtil.class);

	public static Calendar getCalendar() {
		// Calendars built here read the instant in DEFULT_TIME_ZONE, so fields such as the hour
		// follow that zone, not the device's.
		return getCalendar(new Date(), LvggConstant.DEFULT_TIME_ZONE);
	}

	public static Calendar getCalendar(long milliseconds) {
		return getCalendar(new Date(milliseconds), LvggConstant.DEFULT_TIME_ZONE);
	}

	public static Calendar getCalendar(Date date) {
		return getCalendar(date, LvggConstant.DEFULT_TIME_ZONE);
	}

	public static Calendar getCalendar(String date, String format) {
		Calendar calendar;

		// An empty string, or one that does not match format, falls back to the current time
		// instead of returning null.
		if (TextUtils.isEmpty(date)) {
			calendar = getCalendar();
		} else {
			Date dt = toDate(date, format);
			calendar = dt == null ? getCalendar() : getCalendar(dt);
		}

		return calendar;
	}

	public static Calendar getCalendar(Date date, TimeZone timeZone) {
		// Each call returns a fresh calendar, so callers may change it freely.
		Calendar cal = GregorianCalendar.getInstance(timeZone);
		cal.setTime(date);

		return cal;
	}

	/**
	 * 比较两个时间
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int compare(Date date1, Date date2) {
		// Calendar.compareTo compares only the instants, so the sign is negative, zero or positive
		// as date1 is before, equal to or after date2.
		Calendar calendar1 = getCalendar(date1);
		Calendar calendar2 = getCalendar(date2);

		return calendar1.compareTo(calendar2);
	}

	/**
	 * 获取两个时间相隔的天数
	 * 
	 * @param calendar1
	 * @param calendar2
	 * @return
	 */
	public static int getDaysBetween(Calendar calendar1, Calendar calendar2) {
		// Null input, or a first calendar later than the second, gives 0.
		if((null == calendar1) || (null == calendar2) || calendar1.after(calendar2)){
			return 0;
		}
		// Whole elapsed days are rounded down, then one is added so both ends count. Equal
		// instants give 0 + 1 = 1. Calendars 48 hours apart give 172,800,000 / 86,400,000 = 2,
		// plus 1 = 3.
		return (int)((calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) / (1000 * 60 * 60 * 24)) + 1;
	}

	public static Date add(Date date, int field, int amount) {
		// The calendar from getCalendar only carries DEFULT_TIME_ZONE; setTime replaces its
		// instant, and field arithmetic follows that zone's calendar.
		Calendar calendar = getCalendar();

		calendar.setTime(date);
		calendar.add(field, amount);

		return calendar.getTime();
	}

	public static Integer get(Date date, int field) {
		// Fields are read in DEFULT_TIME_ZONE, so the same Date can yield a different day or hour
		// than the device clock shows.
		Calendar calendar = getCalendar();
		calendar.setTime(date);
		return calendar.get(field);
	}

	/**
	 * 获取今天日期
	 * 
	 * @return
	 */
	public static Date getToday() {
		// Returns the current instant, not the start of today.
		return new Date(System.currentTimeMillis());
	}

	public static DateFormat getFormat(String format) {
		DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		df.setTimeZone(LvggConstant.DEFULT_TIME_ZONE);
		return df;
	}

	public static DateFormat getFormat(String format, TimeZone timeZone) {
		DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		df.setTimeZone(timeZone);
		return df;
	}

	public static String format() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss", LvggConstant.DEFULT_TIME_ZONE);
	}

	public static String format(String format) {
		return format(new Date(), format, LvggConstant.DEFULT_TIME_ZONE);
	}

	public static String format(TimeZone timeZone) {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss", timeZone);
	}

	public static String format(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss", LvggConstant.DEFULT_TIME_ZONE);
	}

	public static String format(Date date, String format) {
		return format(date, format, LvggConstant.DEFULT_TIME_ZONE);
	}

	public static String format(Date date, TimeZone timeZone) {
		return format(date, "yyyy-MM-dd HH:mm:ss", timeZone);
	}

	public static String format(Date date, String format, TimeZone timeZone) {
		return getFormat(format, timeZone).format(date);
	}

	/**
	 * Unlike the other long overloads, this one takes seconds and multiplies by 1000, so 60
	 * formats the instant one minute after the epoch.
	 */
	public static String format(long seconds) {
		return format(new Date(seconds * 1000), "yyyy-MM-dd HH:mm:ss", LvggConstant.DEFULT_TIME_ZONE);
	}

	public static String format(long milliseconds, String format) {
		return format(new Date(milliseconds), format, LvggConstant.DEFULT_TIME_ZONE);
	}

	public static String format(long milliseconds, TimeZone timeZone) {
		return format(new Date(milliseconds), "yyyy-MM-dd HH:mm:ss", timeZone);
	}

	public static String format(long milliseconds, String format, TimeZone timeZone) {
		return getFormat(format, timeZone).format(new Date(milliseconds));
	}

	public static Date toDate(String source) {
		return toDate(source, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Parses in DEFULT_TIME_ZONE; returns null when source is empty, and logs when it does not match format.
	 */
	public static Date toDate(String source, String format) {
		Date date;

		if (TextUtils.isEmpty(source)) {
			return null;
		}

		try {
			date = getFormat(format).parse(source);
		} catch (ParseException e) {
			date = null;
			logger.e(e);
		}

		return date;
	}

	public static Integer getYear(Date date) {
		return get(date, Calendar.YEAR);
	}

	public static Integer getMonth(Date date) {
		// Calendar.MONTH is zero-based, so January returns 0.
		return get(date, Calendar.MONTH);
	}

	public static Integer getDay(Date date) {
		return get(date, Calendar.DAY_OF_MONTH);
	}

	public static Integer getHour(Date date) {
		// Calendar.HOUR is the 12-hour field, giving 0 to 11, so an hour of 15 reads as 3.
		return get(date, Calendar.HOUR);
	}

	public static Integer getMinute(Date date) {
		return get(date, Calendar.MINUTE);
	}

	public static Integer getSecond(Date date) {
		return get(date, Calendar.SECOND);
	}

	public static Date addYear(Date date, int amount) {
		return add(date, Calendar.YEAR, amount);
	}

	public static Date addMonth(Date date, int amount) {
		return add(date, Calendar.MONTH, amount);
	}

	public static Date addDay(Date date, int amount) {
		return add(date, Calendar.DAY_OF_MONTH, amount);
	}

	public static Date addHour(Date date, int amount) {
		return add(date, Calendar.HOUR, amount);
	}

	public static Date addMinute(Date date, int amount) {
		return add(date, Calendar.MINUTE, amount);
	}

	public static Date addSecond(Date date, int amount) {
		return add(date, Calendar.SECOND, amount);
	}

	/**
	 * 计算年龄
	 * 
	 * @param birthday
	 * @return
	 */
	public static Integer countAge(String birthday) {
		Date curDate = new Date();
		Date myDate = toDate(birthday, "yyyy-MM-dd");

		if (myDate == null) {
			return null;
		}

		// The cast applies to day before the division. Years are then counted as 365-day blocks,
		// so 7300 elapsed days gives 20.
		long day = (curDate.getTime() - myDate.getTime()) / (24 * 3600 * 1000);

		return (int) day / 365;
	}

	public static String getAgeGroup(Context context, long second) {
		// The seconds become milliseconds and are formatted to yyyy-MM-dd, then parsed back. Only
		// the date in DEFULT_TIME_ZONE reaches the decade rule.
		return getAgeGroup(context, format(second * 1000, "yyyy-MM-dd"));
	}

	/**
	 * 格式化年代
	 * 
	 * @param context
	 * @param birthday
	 * @return
	 */
	public static String getAgeGroup(Context context, String birthday) {
		Date date = toDate(birthday, "yyyy-MM-dd");

		if (date == null) {
			return null;
		}

		Calendar cc = getCalendar();
		cc.setTime(date);

		int year = cc.get(Calendar.YEAR);

		// The argument for R.string.age_group is the tens digit of the two-digit year: 1987 gives
		// 87 / 10 = 8, and 2003 gives 3 / 10 = 0.
		return context.getResources().getString(R.string.age_group, (year % 100) / 10);
	}

	/**
	 * 格式化年代
	 * 
	 * @param context
	 * @param year
	 * @return
	 */
	public static String getAgeGroup(Context context, int year) {
		return context.getResources().getString(R.string.age_group, (year % 100) / 10);
	}

	/**
	 * 剩余时间转换
	 * 
	 * @param context
	 * @param time
	 *            时间长度,单位为秒
	 */
	public static String[] getTimeStr(Context context, long time) {
		DecimalFormat df = new DecimalFormat("00");
		String str[] = new String[4];

		// Slots fill from the smallest unit up, dividing time at each step. For 90061 seconds: the
		// seconds slot is "01", 1501 minutes gives "01", 25 hours gives "01", and 25 / 24 = 1 day.
		str[3] = df.format(time % 60);
		time /= 60;
		str[2] = df.format(time % 60);
		time /= 60;
		str[1] = df.format(time % 24);
		int day = (int) (time / 24);
		// The day slot is set only when at least one day remains; otherwise str[0] stays null.
		if (day > 0) {
			str[0] = String.valueOf(day);
		}
		return str;
	}
}
