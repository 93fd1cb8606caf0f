/*
 * A city area. The cityName accessors read and write Area's name, and zip code, province id and
 * sort order are stored through setters.
 */
package com.jalrator.libfhcchinaarea.model;

public class City extends Area {
	private String zipCode;
	private int provinceId;
	private int sort;

	public City(int cityID, String name) {
		super(cityID, name);
	}

	public String getCityName() {
		return name;
	}

	public void setCityName(String cityName) {
		this.name = cityName;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
