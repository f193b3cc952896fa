/*
 * Adds no members, so only the implicit no-argument constructor exists and instances carry no
 * message.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.exception;

/**
 * 加密异常
 * 
 */
public class EncryptionFailedException extends IMJsonException {

	private static final long serialVersionUID = 1419180202788503074L;

}
