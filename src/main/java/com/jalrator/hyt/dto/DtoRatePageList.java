/*
 * One page of DtoRate entries. data stays null until setData is called.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoRatePageList extends DtoBasePage{
	private List<DtoRate> data = null;

	public List<DtoRate> getData() {
		return data;
	}

	public void setData(List<DtoRate> data) {
		this.data = data;
	}
	
}
