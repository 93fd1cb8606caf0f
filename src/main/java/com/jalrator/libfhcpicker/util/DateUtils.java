/*
 * Parses a date with a pattern and counts local calendar days between two instants.
 */
package com.jalrator.libfhcpicker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	/** The date that text spells in the SimpleDateFormat pattern, or null when it does not. */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Calendar days between the two dates in the local time zone, in either order; 0 = same day. */
	public static long betweenDays(Date date1, Date date2) {
		return Math.abs(localDay(date2) - localDay(date1));
	}

	static long localDay(Date date) {
		long t = date.getTime();
		// The instant is shifted by the default zone's offset at that instant, then divided by the
		// milliseconds in a day to give a local day number. With a +8 h offset, for example, 20:00
		// UTC falls on the next local day, so two instants an hour apart that straddle local
		// midnight count as 1 day.
		return (t + TimeZone.getDefault().getOffset(t)) / 86400000L;
	}
}
