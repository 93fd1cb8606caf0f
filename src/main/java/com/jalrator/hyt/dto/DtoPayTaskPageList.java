/*
 * One page of DtoPayTask entries. data stays null until setData is called.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoPayTaskPageList extends DtoBasePage {
	private List<DtoPayTask> data = null;

	public List<DtoPayTask> getData() {
		return data;
	}

	public void setData(List<DtoPayTask> data) {
		this.data = data;
	}
	
}
