/*
 * Formats and parses dates through a new SimpleDateFormat built on each call in the default
 * locale, turns second-based timestamps into milliseconds, and splits a millisecond gap into days,
 * hours, minutes and seconds.
 */
package com.velrodor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间, "yyyy-MM-dd HH:mm:ss"。
	 */
	public static String getDefaultDateTime() {
		return date2Str(new Date(), DEFAULT_PATTERN);
	}

	public static String date2Str(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A fresh SimpleDateFormat per call means no formatter instance is shared between threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 按 pattern 解析, 无法解析时返回 null。
	 */
	public static Date str2Date(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 时间戳转为毫秒: 以秒计的(小于 10^11)乘 1000, 以毫秒计的原样。
	 */
	public static long getLongTime(long time) {
		// Values from 1 up to 10^11 are taken as seconds. For example, 1500000000 becomes
		// 1500000000000. Zero, negative values and values of 10^11 or more are returned unchanged.
		if (time > 0 && time < 100000000000L) {
			return time * 1000L;
		}
		return time;
	}

	/**
	 * 两个毫秒时间相差的 {天, 时, 分, 秒}(取绝对值)。
	 */
	public static long[] getDistanceTimes(long from, long to) {
		// Worked example: a gap of 90061000 ms is 90061 s, which gives 1 day, 1 hour (3661 /
		// 3600), 1 minute (61 / 60) and 1 second.
		long diff = Math.abs(to - from) / 1000L;
		long day = diff / 86400L;
		long hour = (diff % 86400L) / 3600L;
		long min = (diff % 3600L) / 60L;
		long sec = diff % 60L;
		return new long[] { day, hour, min, sec };
	}
}
