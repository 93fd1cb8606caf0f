/*
 * One page of DtoQuote entries. data stays null until setData is called.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoQuotePageList extends DtoBasePage {
	private List<DtoQuote> data = null;

	public List<DtoQuote> getData() {
		return data;
	}

	public void setData(List<DtoQuote> data) {
		this.data = data;
	}
	
}
