/*
 * One page of DtoGoodsQuote items. data stays null until setData is called.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoGoodsQuotePageList extends DtoBasePage {
	private List<DtoGoodsQuote> data = null;

	public List<DtoGoodsQuote> getData() {
		return data;
	}

	public void setData(List<DtoGoodsQuote> data) {
		this.data = data;
	}
	
}
