/*
 * Adds no members, so only the implicit no-argument constructor exists and instances carry no
 * message.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.exception;

/**
 * 解密异常
 * 
 */
public class DecryptionFailedException extends IMJsonException {
	
	private static final long serialVersionUID = 1419180202788503074L;
	
}
