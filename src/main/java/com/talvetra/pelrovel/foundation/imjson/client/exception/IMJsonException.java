/*
 * Root checked exception for this client, with empty, message-only and message-plus-cause
 * constructors that delegate to Exception.
 */
package com.talvetra.pelrovel.foundation.imjson.client.exception;

public class IMJsonException extends Exception {

	private static final long serialVersionUID = -7033821921389774449L;

	public IMJsonException() {
	}

	public IMJsonException(String msg) {
		super(msg);
	}

	public IMJsonException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
