/*
 * Checked IMJsonException for connect timeouts, carrying only a message.
 */
package com.talvetra.pelrovel.foundation.imjson.client.exception;

public class ConnectTimeoutException extends IMJsonException {

	private static final long serialVersionUID = 1L;

	public ConnectTimeoutException(String errormsg) {
		super(errormsg);
	}

}
