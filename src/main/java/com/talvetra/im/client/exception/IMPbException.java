/*
 * Root checked exception here, with empty, message-only and message-plus-cause constructors that
 * pass through to Exception.
 */
package com.talvetra.im.client.exception;

public class IMPbException extends Exception {

	private static final long serialVersionUID = -7033821921389774449L;

	public IMPbException() {
	}

	public IMPbException(String message) {
		super(message);
	}

	public IMPbException(String message, Throwable cause) {
		super(message, cause);
	}

}
