/*
 * Checked IMJsonException for response timeouts, carrying only a message.
 */
package com.talvetra.pelrovel.foundation.imjson.client.exception;

public class ResponseTimeoutException extends IMJsonException {

	private static final long serialVersionUID = 1L;

	public ResponseTimeoutException(String errormsg) {
		super(errormsg);
	}
}
