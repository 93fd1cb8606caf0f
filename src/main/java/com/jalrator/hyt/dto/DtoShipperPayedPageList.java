/*
 * One page of DtoShipperPayed entries. data stays null until setData is called.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoShipperPayedPageList extends DtoBasePage {
	private List<DtoShipperPayed> data = null;

	public List<DtoShipperPayed> getData() {
		return data;
	}

	public void setData(List<DtoShipperPayed> data) {
		this.data = data;
	}
	
}
