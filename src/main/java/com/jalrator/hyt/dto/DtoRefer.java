/*
 * Referral record with the same three string fields as DtoRecord plus a nested DtoUser. The
 * accessors only store and return values.
 */
package com.jalrator.hyt.dto;

//推荐表
public class DtoRefer extends DtoBase {
	private String carrierId;                 //推荐人id:与carrier表相对应
	private String toCarrierId;                //收到推荐者（被推荐者）的id
    private String refereeCode;                // 推荐码

    /**
     * Null until setUserDto is called.
     */
    private DtoUser userDto;
    
   
    
    public DtoUser getUserDto() {
		return userDto;
	}
	public void setUserDto(DtoUser userDto) {
		this.userDto = userDto;
	}
	public String getCarrierId() {
		return carrierId;
	}
	public void setCarrierId(String carrierId) {
		this.carrierId = carrierId;
	}
	public String getRefereeCode() {
		return refereeCode;
	}
	public void setRefereeCode(String refereeCode) {
		this.refereeCode = refereeCode;
	}
	public String getToCarrierId() {
		return toCarrierId;
	}
	public void setToCarrierId(String toCarrierId) {
		this.toCarrierId = toCarrierId;
	}
    
}
