/*
 * IMJsonException subtype with no message, built only through the implicit no-argument
 * constructor.
 */
package com.talvetra.pelrovel.foundation.imjson.client.exception;

public class EncryptionFailedException extends IMJsonException {

	private static final long serialVersionUID = 1419180202788503074L;
}
