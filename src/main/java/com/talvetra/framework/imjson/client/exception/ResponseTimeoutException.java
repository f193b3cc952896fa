/*
 * Exception for a reply that did not arrive in time; sendAndWait passes the packet id as its
 * message.
 */
package com.talvetra.framework.imjson.client.exception;

public class ResponseTimeoutException extends IMJsonException {
    private static final long serialVersionUID = 1L;
    
    public ResponseTimeoutException(String message) {
        super(message);
    }
}
