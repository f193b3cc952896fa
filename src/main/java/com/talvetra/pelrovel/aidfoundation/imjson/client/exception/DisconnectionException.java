/*
 * IMJErrorCodeException with an extra free-form detail string beside the code and message. Detail
 * may be null, and nothing changes it after construction.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.exception;

public class DisconnectionException extends IMJErrorCodeException {

	private static final long serialVersionUID = 1L;

	private String detail = null;

	public DisconnectionException(int code, String detailMessage, String detail) {
		super(code, detailMessage);
		this.detail = detail;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

}
