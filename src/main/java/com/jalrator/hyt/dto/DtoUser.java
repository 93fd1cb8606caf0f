/*
 * Holds a user's id and username together with that user's shipper and carrier records.
 */
package com.jalrator.hyt.dto;

public class DtoUser extends DtoBase {
	private Long id;
	private String username;
	private DtoShipper userShipper;
	private DtoCarrier userCarrier;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public DtoShipper getUserShipper() {
		return userShipper;
	}
	public void setUserShipper(DtoShipper userShipper) {
		this.userShipper = userShipper;
	}
	public DtoCarrier getUserCarrier() {
		return userCarrier;
	}
	public void setUserCarrier(DtoCarrier userCarrier) {
		this.userCarrier = userCarrier;
	}
}
