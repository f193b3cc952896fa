/*
 * Checked exception pairing an integer code with a message. The only constructor always replaces
 * the -1 initializer, and DisconnectionException builds on this class.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.exception;

public class IMJErrorCodeException extends IMJsonException {

	private static final long serialVersionUID = 1L;

	private int code = -1;

	public IMJErrorCodeException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

}
