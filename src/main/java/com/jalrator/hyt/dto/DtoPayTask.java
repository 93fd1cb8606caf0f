/*
 * Payment task bean: goods name, total and paid amounts, payment time and key. Amounts and time
 * are Strings, so comparing or summing them needs parsing by the caller; the bean checks nothing.
 */
package com.jalrator.hyt.dto;

public class DtoPayTask extends DtoBase {
	private String goodsName;
	private String totalAmount;
	private String payAmount;
	private String payDateTime;
	private String payKey;

	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public String getPayDateTime() {
		return payDateTime;
	}
	public void setPayDateTime(String payDateTime) {
		this.payDateTime = payDateTime;
	}
	public String getPayKey() {
		return payKey;
	}
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}
}
