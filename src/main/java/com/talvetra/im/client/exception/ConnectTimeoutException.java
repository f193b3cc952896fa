/*
 * IMPbException subtype built from a message only, without code or cause.
 */
package com.talvetra.im.client.exception;

public class ConnectTimeoutException extends IMPbException {

    private static final long serialVersionUID = 1L;

    public ConnectTimeoutException(String message) {
        super(message);
    }
}
