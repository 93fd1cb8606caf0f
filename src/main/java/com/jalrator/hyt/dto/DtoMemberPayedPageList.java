/*
 * One page of DtoMemberPayed entries. data stays null until setData is called.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoMemberPayedPageList extends DtoBasePage {
	private List<DtoMemberPayed> data = null;

	public List<DtoMemberPayed> getData() {
		return data;
	}

	public void setData(List<DtoMemberPayed> data) {
		this.data = data;
	}
	
}
