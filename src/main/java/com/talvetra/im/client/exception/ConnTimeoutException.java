/*
 * Exception that carries only a message, passed straight up to IMPbException.
 */
package com.talvetra.im.client.exception;

/**
 * 超时异常
 */
public class ConnTimeoutException extends IMPbException {

	private static final long serialVersionUID = 1L;

	public ConnTimeoutException(String message) {
		super(message);
	}
}
