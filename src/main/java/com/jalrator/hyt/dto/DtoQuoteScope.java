/*
 * Carries the highest, the lowest and the current user's quote for one shipment, and DtoGoodsQuote
 * reads these values. All of them are boxed and may be null, in which case DtoGoodsQuote shows its
 * fallback text.
 */
package com.jalrator.hyt.dto;

/**
 * 该类用于货源列表货源报价范围的展示
 */
public class DtoQuoteScope extends DtoBase {
	private Double maxQuote;      //最大报价
	private Double minQuote;      //最小报价
	private Double myQuote;       //我的报价
	
	private Long  quoteUserId;    // 报价用户id

	public Double getMaxQuote() {
		return maxQuote;
	}

	public void setMaxQuote(Double maxQuote) {
		this.maxQuote = maxQuote;
	}

	public Double getMinQuote() {
		return minQuote;
	}

	public void setMinQuote(Double minQuote) {
		this.minQuote = minQuote;
	}

	public Double getMyQuote() {
		return myQuote;
	}

	public void setMyQuote(Double myQuote) {
		this.myQuote = myQuote;
	}

	public Long getQuoteUserId() {
		return quoteUserId;
	}

	public void setQuoteUserId(Long quoteUserId) {
		this.quoteUserId = quoteUserId;
	}

	
	
}
