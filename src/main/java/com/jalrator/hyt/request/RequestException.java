/*
 * Checked exception that carries a DtoCodeMsg alongside the usual message and cause, so error
 * handlers can read that code-and-message object through getDtoCodeMsg.
 */
package com.jalrator.hyt.request;

import com.jalrator.hyt.dto.DtoCodeMsg;

public class RequestException extends Exception {
	/**
	 * Holds whatever the constructor received, null included, and getDtoCodeMsg returns it as
	 * stored.
	 */
	DtoCodeMsg dto;

	public DtoCodeMsg getDtoCodeMsg() {
		return dto;
	}

	public RequestException(DtoCodeMsg dto) {
		super();
		this.dto = dto;
	}

	public RequestException(DtoCodeMsg dto, String detailMessage) {
		super(detailMessage);
		this.dto = dto;
	}

	public RequestException(DtoCodeMsg dto, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.dto = dto;
	}

	public RequestException(DtoCodeMsg dto, Throwable throwable) {
		super(throwable);
		this.dto = dto;
	}
}
