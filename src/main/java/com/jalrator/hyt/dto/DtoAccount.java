/*
 * Account bean: identity and contact fields, the payout account and name, and a nested DtoTurnOver
 * under dealDto, each read and written through a plain getter and setter.
 */
package com.jalrator.hyt.dto;

public class DtoAccount extends DtoBase {
	private Long mainId;
	private String status;
	private String userrealname;
	private String mobileNo;
	private String address;
	private String payAccount;
	private String payName;
	/**
	 * Held by reference; the setter stores the object it is given and the getter returns that same
	 * object.
	 */
	private DtoTurnOver dealDto;

	public Long getMainId() {
		return mainId;
	}
	public void setMainId(Long mainId) {
		this.mainId = mainId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUserrealname() {
		return userrealname;
	}
	public void setUserrealname(String userrealname) {
		this.userrealname = userrealname;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public DtoTurnOver getDealDto() {
		return dealDto;
	}
	public void setDealDto(DtoTurnOver dealDto) {
		this.dealDto = dealDto;
	}
}
