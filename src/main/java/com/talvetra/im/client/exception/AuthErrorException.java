/*
 * Authentication failure exception with a numeric error code; the field defaults to -1, but the
 * single constructor always overwrites it.
 */
package com.talvetra.im.client.exception;

public class AuthErrorException extends IMPbException {
    private static final long serialVersionUID = 8492456588019366614L;

    /**
	 * 错误码
	 */
	private int errorCode = -1;
	

	public AuthErrorException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}


	public int getErrorCode() {
		return errorCode;
	}
}
