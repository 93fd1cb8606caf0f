/*
 * Bean adding a page count to DtoBase; it reads 0 until set.
 */
package com.jalrator.hyt.dto;

public class DtoBasePage extends DtoBase {
	private int pageCount;

	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
