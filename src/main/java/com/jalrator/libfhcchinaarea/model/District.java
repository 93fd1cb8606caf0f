/*
 * A district area. Its id and name are Area's fields under district names, and it also holds the
 * owning city and province ids and a sort order.
 */
package com.jalrator.libfhcchinaarea.model;

public class District extends Area {
	private int cityId;
	private int provinceId;
	private int sort;

	/**
	 * Starts with id 0 and no name, for filling in through the setters.
	 */
	public District() {
		super(0, null);
	}

	public District(int districtID, String name) {
		super(districtID, name);
	}

	public int getDistrictId() {
		return id;
	}

	public void setDistrictId(int districtId) {
		this.id = districtId;
	}

	public String getDistrictName() {
		return name;
	}

	public void setDistrictName(String districtName) {
		this.name = districtName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
