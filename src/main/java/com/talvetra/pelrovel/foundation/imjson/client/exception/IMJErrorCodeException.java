/*
 * Checked exception pairing a message with an integer error code; DisconnectionException extends
 * it and reads the code through getErrorCode.
 */
package com.talvetra.pelrovel.foundation.imjson.client.exception;

/**
 * 带错误值的异常
 *
 */
public class IMJErrorCodeException extends IMJsonException {

	private static final long serialVersionUID = 1L;
	private int errorCode = -1;
	
	public IMJErrorCodeException(int errorcode, String errMessage) {
		super(errMessage);
		errorCode = errorcode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
