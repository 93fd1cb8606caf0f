/*
 * Adds a province id and name, pinyin forms and a sort order to the area fields it inherits from
 * DtoArea.
 */
package com.jalrator.hyt.dto;

//省份
public class DtoProvince extends DtoArea{
	private Long provinceId;		//省份id
	private String provinceName;		//省份名字
	
	private String pinYinAbbreviation;	//拼音简写
	private String pinYinAll;		//拼音全写
	/**
	 * A boxed Integer, so it is null when no order is set.
	 */
	private Integer sort;			//排序
	
	public Long getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getPinYinAbbreviation() {
		return pinYinAbbreviation;
	}
	public void setPinYinAbbreviation(String pinYinAbbreviation) {
		this.pinYinAbbreviation = pinYinAbbreviation;
	}
	public String getPinYinAll() {
		return pinYinAll;
	}
	public void setPinYinAll(String pinYinAll) {
		this.pinYinAll = pinYinAll;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	public DtoProvince(){}
	/**
	 * Fills only the inherited id, areaId and areaName fields. provinceId, provinceName, the
	 * pinyin fields and sort all stay null.
	 */
	public DtoProvince(Long id,String areaId,String areaName){
		this.id=id;
		this.areaId=areaId;
		this.areaName=areaName;
	}
	
}
