/*
 * Formats epoch milliseconds as text with a SimpleDateFormat pattern; the current-time variants
 * format System.currentTimeMillis().
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {

	/**
	 * 显示用的日期时间，如 2016-05-20 14:30
	 */
	public static String getTime(long millis) {
		return getTime(millis, "yyyy-MM-dd HH:mm");
	}

	public static String getTime(long millis, String pattern) {
		// Builds a new formatter on each call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String getCurrentTime(String pattern) {
		return getTime(System.currentTimeMillis(), pattern);
	}

	public static String getCurrentDate(String pattern) {
		return getTime(System.currentTimeMillis(), pattern);
	}
}
