/*
 * Membership payment record: validity start and end, amount, pay date, payment key and type. Every
 * field is a String, so dates and amounts are kept exactly as received and any parsing or
 * arithmetic is left to the caller.
 */
package com.jalrator.hyt.dto;

public class DtoMemberPayed extends DtoBase {
	private String validFromDate;
	private String validToDate;
	private String amount;
	private String payDate;
	private String payKey;
	private String payType;

	public String getValidFromDate() {
		return validFromDate;
	}
	public void setValidFromDate(String validFromDate) {
		this.validFromDate = validFromDate;
	}
	public String getValidToDate() {
		return validToDate;
	}
	public void setValidToDate(String validToDate) {
		this.validToDate = validToDate;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getPayKey() {
		return payKey;
	}
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
}
