/*
 * Checks which text forms DateTimeUtil.StringToDate accepts, and how getYmdhm, addHour and getNow
 * format the results.
 */
package com.jalrator.libfhcutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateTimeUtilTest {

	@Test
	public void parsesServerAndScreenFormatsOnlyWhole() {
		// Seconds are accepted and dropped by getYmdhm, surrounding spaces are trimmed, a bare
		// date gives midnight, and the compact 14-digit form also parses.
		assertEquals("2024-05-01 08:30", DateTimeUtil.getYmdhm(DateTimeUtil.StringToDate("2024-05-01 08:30:59")));
		assertEquals("2024-05-01 08:30", DateTimeUtil.getYmdhm(DateTimeUtil.StringToDate(" 2024-05-01 08:30 ")));
		assertEquals("2024-05-01 00:00", DateTimeUtil.getYmdhm(DateTimeUtil.StringToDate("2024-05-01")));
		assertEquals("2024-05-01 08:30", DateTimeUtil.getYmdhm(DateTimeUtil.StringToDate("20240501083000")));
		// An impossible date, trailing text, empty text and null all give null, and getYmdhm turns
		// null into an empty string.
		assertNull(DateTimeUtil.StringToDate("2024-02-30 08:30"));
		assertNull(DateTimeUtil.StringToDate("2024-05-01 08:30 x"));
		assertNull(DateTimeUtil.StringToDate(""));
		assertNull(DateTimeUtil.StringToDate(null));
		assertEquals("", DateTimeUtil.getYmdhm(null));
	}

	@Test
	public void addHourCrossesDays() {
		// 2024 is a leap year, so one hour after Feb 29 23:30 is Mar 1 00:30.
		assertEquals("2024-03-01 00:30", DateTimeUtil.getYmdhm(DateTimeUtil.addHour(DateTimeUtil.StringToDate("2024-02-29 23:30"), 1)));
		assertEquals(14, DateTimeUtil.getNow(DateTimeUtil.DateStyle.yyyyMMddHHmmss).length());
	}
}
