/*
 * Extracts resultStatus from the Alipay SDK's raw result string.
 */
package com.jalrator.libalipay;

/**
 * The Alipay SDK's answer "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000 being
 * confirmed, anything else failed.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		// A null answer leaves resultStatus null.
		if (rawResult == null) {
			return;
		}
		// Example: "resultStatus={9000};memo={};result={}" splits into three parts. Only the first
		// has the resultStatus prefix and the closing brace, and it yields "9000". If no part
		// matches, the status stays null.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
