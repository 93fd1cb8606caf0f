/*
 * Shipper payment bean: goods name, amount, quote, payment type and key, all Strings kept as
 * received, so any number or type value has to be parsed or matched by the caller.
 */
package com.jalrator.hyt.dto;

public class DtoShipperPayed extends DtoBase {
	private String goodsName;
	private String amount;
	private String quote;
	private String payType;
	private String payKey;

	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getQuote() {
		return quote;
	}
	public void setQuote(String quote) {
		this.quote = quote;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayKey() {
		return payKey;
	}
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}
}
