/*
 * Checked IMJsonException for authentication failures, carrying the integer error code given to
 * its only constructor alongside the message.
 */
package com.talvetra.pelrovel.foundation.imjson.client.exception;

public class AuthErrorException extends IMJsonException {

	private static final long serialVersionUID = 8492456588019366614L;
	private int errorCode = -1;
	
	public AuthErrorException(int errorcode, String message) {
		super(message);
		errorCode = errorcode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
