/*
 * Exception that carries only a message, passed straight up to IMPbException.
 */
package com.talvetra.im.client.exception;

/**
 * 超时异常
 */
public class ResponseTimeoutException extends IMPbException {

	private static final long serialVersionUID = 1L;

	public ResponseTimeoutException(String message) {
		super(message);
	}
}
