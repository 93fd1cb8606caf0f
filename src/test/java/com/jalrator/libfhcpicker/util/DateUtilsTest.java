/*
 * Checks DateUtils.parseDate against a fixed pattern and checks that betweenDays counts calendar
 * days rather than 24-hour spans.
 */
package com.jalrator.libfhcpicker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {
	static final String YMDHM = "yyyy-MM-dd HH:mm";

	@Test
	public void parseDateReadsThePatternAndGivesNullForOtherText() {
		// GregorianCalendar months count from zero, so 4 is May.
		assertEquals(new GregorianCalendar(2016, 4, 1, 10, 20).getTime(), DateUtils.parseDate("2016-05-01 10:20", YMDHM));
		assertNull(DateUtils.parseDate("", YMDHM));
		assertNull(DateUtils.parseDate("01/05/2016", YMDHM));
	}

	@Test
	public void betweenDaysCountsCalendarDaysInEitherOrder() {
		Date morning = DateUtils.parseDate("2016-05-01 00:01", YMDHM);
		Date night = DateUtils.parseDate("2016-05-01 23:59", YMDHM);
		Date nextMorning = DateUtils.parseDate("2016-05-02 00:01", YMDHM);
		assertEquals(0, DateUtils.betweenDays(morning, night));
		// Two minutes apart across midnight count as one day, while 23 hours 58 minutes on one
		// date count as none; swapping the arguments gives the same count.
		assertEquals(1, DateUtils.betweenDays(night, nextMorning));
		assertEquals(1, DateUtils.betweenDays(nextMorning, night));
		// May has 31 days, so May 1 to June 1 is 31.
		assertEquals(31, DateUtils.betweenDays(morning, DateUtils.parseDate("2016-06-01 00:00", YMDHM)));
	}
}
