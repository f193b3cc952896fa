/*
 * Root checked exception of the client exception types here. Its three constructors pass straight
 * to Exception: with no message, with a message, or with a message and a cause.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.exception;

/**
 * 此类是一般异常
 * 
 */
public class IMJsonException extends Exception {

    private static final long serialVersionUID = -7033821921389774449L;
    
    public IMJsonException() {
        super();
    }

    public IMJsonException(String detailMessage) {
        super(detailMessage);
    }
    
    public IMJsonException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
    
}
