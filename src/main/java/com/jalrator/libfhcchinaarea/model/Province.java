/*
 * A province area. The provinceName accessors read and write Area's name, and pinyin abbreviation,
 * full pinyin and sort order are set through setters.
 */
package com.jalrator.libfhcchinaarea.model;

public class Province extends Area {
	private String pinYinAbbreviation;
	private String pinYinAll;
	private int sort;

	public Province(int provinceID, String name) {
		super(provinceID, name);
	}

	public String getProvinceName() {
		return name;
	}

	public void setProvinceName(String provinceName) {
		this.name = provinceName;
	}

	public void setPinYinAbbreviation(String pinYinAbbreviation) {
		this.pinYinAbbreviation = pinYinAbbreviation;
	}

	public void setPinYinAll(String pinYinAll) {
		this.pinYinAll = pinYinAll;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
