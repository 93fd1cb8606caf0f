/*
 * Broadcast bean with a Long id, a title and a contentSort string, all with plain accessors over
 * DtoBase.
 */
package com.jalrator.hyt.dto;

public class DtoBroadcast extends DtoBase {
	private Long id;
	private String title;
	private String contentSort;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContentSort() {
		return contentSort;
	}
	public void setContentSort(String contentSort) {
		this.contentSort = contentSort;
	}
}
