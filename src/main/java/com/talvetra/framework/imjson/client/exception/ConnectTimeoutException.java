/*
 * Exception for a connection attempt that timed out, carrying only a message.
 */
package com.talvetra.framework.imjson.client.exception;

public class ConnectTimeoutException extends IMJsonException {
    private static final long serialVersionUID = 1L;

    public ConnectTimeoutException(String desc) {
        super(desc);
    }

}
