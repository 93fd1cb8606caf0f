/*
 * Serializable result pair of an int code and a message string, built either empty, for filling
 * through the setters, or with both values at once.
 */
package com.jalrator.hyt.dto;

import java.io.Serializable;

/**
 * Reply of every action: resultCode 0 is success; resultMsg carries the message or the new id.
 */
public class DtoCodeMsg implements Serializable {
	/**
	 * A primitive int, so an object made with the empty constructor reports 0, the success code,
	 * until the code is set.
	 */
	private int resultCode;
	private String resultMsg;

	public DtoCodeMsg() {
	}
	public DtoCodeMsg(int resultCode, String resultMsg) {
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}

	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
