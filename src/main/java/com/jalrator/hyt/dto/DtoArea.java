/*
 * Area bean with a numeric id, a string area code and a name; the fields are protected, so DtoCity
 * and DtoDistrict inherit them unchanged.
 */
package com.jalrator.hyt.dto;

public class DtoArea extends DtoBase {
	protected Long id;
	protected String areaId;
	protected String areaName;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
