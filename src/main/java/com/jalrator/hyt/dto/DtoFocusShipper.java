/*
 * Followed-shipper bean pairing an id with the shipper's DtoUser.
 */
package com.jalrator.hyt.dto;

public class DtoFocusShipper extends DtoBase {
	private Long id;
	private DtoUser userDto;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public DtoUser getUserDto() {
		return userDto;
	}
	public void setUserDto(DtoUser userDto) {
		this.userDto = userDto;
	}
}
