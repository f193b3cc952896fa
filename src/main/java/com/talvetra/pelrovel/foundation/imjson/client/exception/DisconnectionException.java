/*
 * Error-coded exception for disconnections that keeps a second string, originalMessage, alongside
 * the message and code inherited from IMJErrorCodeException.
 */
package com.talvetra.pelrovel.foundation.imjson.client.exception;

public class DisconnectionException extends IMJErrorCodeException {

	private static final long serialVersionUID = 1L;
	private String originalMessage = null; 
	public DisconnectionException(int errorcode, String errMessage, String originalMessage) {
		super(errorcode, errMessage);
		this.originalMessage = originalMessage;
	}
	public String getOriginalMessage(){
		return originalMessage;
	}
}
