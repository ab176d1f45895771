/*
 * Shared constants: the charset for server traffic, time zones for showing dates and durations,
 * and the part-of-day titles and icons used by the schedule adapters.
 */
package com.bralator.app;

import com.bralator.R;

import java.nio.charset.Charset;
import java.util.TimeZone;

/**
 * 全局常量。
 */
public final class LvggConstant {

    private LvggConstant() {
    }

    /** 与服务器交互的字符集 */
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /** 日期显示所用的时区（北京时间） */
    public static final TimeZone DEFULT_TIME_ZONE = TimeZone.getTimeZone("GMT+08:00");

    /** 时长按 HH:mm:ss 显示时用的零时区 */
    public static final TimeZone GTM_TIME_ZONE = TimeZone.getTimeZone("GMT");

    /** 行程一天的时段：上午、下午、晚上 */
    public static final int[] DURATION_GROUP_TITLE = {R.string.schedule_morning, R.string.schedule_afternoon,
            R.string.schedule_evening};

    /**
     * Matches DURATION_GROUP_TITLE by index: entry g is the icon of group g, so both arrays must
     * keep the same length.
     */
    public static final int[] DURATION_GROUP_ICON = {R.drawable.trip_icon_morning, R.drawable.trip_icon_afternoon,
            R.drawable.trip_icon_evening};
}
