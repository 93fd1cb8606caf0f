/*
 * Each status carries a fixed server code, and toString returns that code.
 */
package com.jalrator.hyt.util;

/**
 * 货主/车主的审核状态，toString()为服务器的状态编码
 */
public enum UserStatus {
	// 待提交审核
	WaitSubmit("0"),
	// 正在审核中
	WaitVerify("1"),
	// 审核已通过
	Verified("2"),
	// 审核未通过
	UnVerified("3");

	private final String code;

	/**
	 * Stores the code; for example, Verified.toString() gives "2".
	 */
	UserStatus(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
