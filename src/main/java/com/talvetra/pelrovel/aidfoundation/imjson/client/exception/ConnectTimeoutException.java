/*
 * Message-only IMJsonException subtype that callers can catch separately by its type.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.exception;

public class ConnectTimeoutException extends IMJsonException {

    private static final long serialVersionUID = 1L;
    
    public ConnectTimeoutException(String message) {
        super(message);
    }

}
