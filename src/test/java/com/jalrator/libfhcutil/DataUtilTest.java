/*
 * Checks DataUtil's identity-number and mobile-number validators against accepted and rejected
 * samples.
 */
package com.jalrator.libfhcutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataUtilTest {

	@Test
	public void idNumbersNeedCheckCodeProvinceAndRealBirthDate() {
		assertTrue(DataUtil.isIdNo("11010519491231002X"));
		// A lower-case x check character is accepted like X, and the 15-digit form is accepted as
		// well.
		assertTrue(DataUtil.isIdNo("11010519491231002x"));
		assertTrue(DataUtil.isIdNo("440524188001010014"));
		assertTrue(DataUtil.isIdNo("110105491231002"));
		// Each rejected sample here differs from an accepted form in one part: the check
		// character, an impossible date (1990-02-30 or month 13), the first two digits, or a
		// length of 17 characters.
		assertFalse(DataUtil.isIdNo("110105194912310021"));
		assertFalse(DataUtil.isIdNo("320106199002301218"));
		assertFalse(DataUtil.isIdNo("990105194912310029"));
		assertFalse(DataUtil.isIdNo("110105491331002"));
		assertFalse(DataUtil.isIdNo("11010519491231002"));
		assertFalse(DataUtil.isIdNo(""));
	}

	@Test
	public void mobileNumbersAreElevenDigitsFrom13To19() {
		assertTrue(DataUtil.isMobileNo("13800138000", false));
		assertTrue(DataUtil.isMobileNo("19912345678", false));
		assertFalse(DataUtil.isMobileNo("12800138000", false));
		assertFalse(DataUtil.isMobileNo("1380013800", false));
		assertFalse(DataUtil.isMobileNo("138001380001", false));
		assertFalse(DataUtil.isMobileNo("010-8888888", false));
		assertFalse(DataUtil.isMobileNo("", false));
		// With true as the second argument an empty string passes; with false it fails.
		assertTrue(DataUtil.isMobileNo("", true));
	}
}
