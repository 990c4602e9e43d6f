/*
 * Reformats camera timestamps into date-only or time-only strings, and turns a second count into
 * hh:mm:ss.
 */
package com.TALVIBEX.smartphone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	// the camera's file lists give the time as "2024/05/01 12:30:00"
	private static final String CAMERA_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

	public static String albumListDate(String time) {
		return format(time, "yyyy/MM/dd");
	}

	public static String albumListTimeofDate(String time) {
		return format(time, "HH:mm:ss");
	}

	public static String timeForSecond(int second) {
		int hour = second / 3600;
		// For 3725 seconds: hour 1, then 125 / 60 gives minute 2, and seconds 5, so the result is
		// 01:02:05; hours are not capped at 24.
		int minute = second % 3600 / 60;
		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second % 60);
	}

	private static String format(String time, String pattern) {
		try {
			// Each call builds new formatters, since SimpleDateFormat is not thread-safe; text
			// that does not parse is returned unchanged.
			Date date = new SimpleDateFormat(CAMERA_TIME_FORMAT, Locale.US).parse(time);
			return new SimpleDateFormat(pattern, Locale.US).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}
}
