/*
 * Format checks for ID numbers and mobile numbers. The ID check runs from cheap to costly: shape
 * and region prefix, then birth date through DateTimeUtil.parse, then the checksum for
 * 18-character numbers.
 */
package com.jalrator.libfhcutil;

import java.util.Date;

/**
 * Checks of Chinese resident ID numbers and mobile numbers.
 */
public class DataUtil {
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 18 characters (GB 11643, the last one the ISO 7064 MOD 11-2 check code) or the old 15 digits,
	 * each with a known province code and a real birth date that is not in the future.
	 */
	public static boolean isIdNo(String idNo) {
		if (idNo == null || !idNo.matches("\\d{15}|\\d{17}[\\dXx]")
				|| !PROVINCES.contains("," + idNo.substring(0, 2) + ",")) return false;
		boolean old = idNo.length() == 15;
		// A 15-character number carries a six-digit yyMMdd birth date at positions 6..11, which is
		// prefixed with "19"; an 18-character number carries eight digits at 6..13. parse is
		// strict, so a day that does not exist gives null.
		Date birth = DateTimeUtil.parse(old ? "19" + idNo.substring(6, 12) : idNo.substring(6, 14), "yyyyMMdd");
		if (birth == null || birth.after(new Date())) return false;
		if (old) return true;
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The regex guarantees the first 17 characters are digits. Each is multiplied by the
			// weight at its position, sum % 11 indexes CHECK_CODES, and a lowercase x is compared
			// as X.
			sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(idNo.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * An 11-digit mainland mobile number (13x to 19x); an empty one passes only when allowEmpty.
	 */
	public static boolean isMobileNo(String mobileNo, boolean allowEmpty) {
		if (mobileNo == null || mobileNo.length() == 0) return allowEmpty;
		// A 1, then 3–9, then nine digits; matches requires the whole string to fit.
		return mobileNo.matches("1[3-9]\\d{9}");
	}
}
