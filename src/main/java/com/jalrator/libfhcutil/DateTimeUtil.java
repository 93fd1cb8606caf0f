/*
 * Formats and strictly parses the date strings described by DateStyle, all in the default time
 * zone.
 */
package com.jalrator.libfhcutil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Parses and formats the date strings of the app and the server.
 */
public class DateTimeUtil {

	public enum DateStyle {
		yyyyMMddHHmmss("yyyyMMddHHmmss"),
		YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
		YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
		YYYY_MM_DD("yyyy-MM-dd");

		private final String value;

		DateStyle(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * The whole string must match one of the DateStyles and be a real date; else null.
	 */
	public static Date StringToDate(String date) {
		if (date == null) return null;
		date = date.trim();
		// Tried in declaration order; the first pattern that consumes the whole trimmed string
		// wins.
		for (DateStyle style : DateStyle.values()) {
			Date dt = parse(date, style.getValue());
			if (dt != null) return dt;
		}
		return null;
	}

	static Date parse(String date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date dt = sdf.parse(date, pos);
		// A partial match stops early. "yyyy-MM-dd" applied to a "yyyy-MM-dd HH:mm" string parses
		// the date part, but the index ends before the time, so null is returned and StringToDate
		// tries the next style.
		return pos.getIndex() == date.length() ? dt : null;
	}

	/** "yyyy-MM-dd HH:mm", or "" for null. */
	public static String getYmdhm(Date date) {
		return date == null ? "" : new SimpleDateFormat(DateStyle.YYYY_MM_DD_HH_MM.getValue()).format(date);
	}

	public static String getNow(DateStyle style) {
		return new SimpleDateFormat(style.getValue()).format(new Date());
	}

	public static Date addHour(Date date, int hours) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add carries into days and months; negative hours go back.
		cal.add(Calendar.HOUR_OF_DAY, hours);
		return cal.getTime();
	}
}
