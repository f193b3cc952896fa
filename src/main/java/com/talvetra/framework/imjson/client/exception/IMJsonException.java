/*
 * Root checked exception of the client, with the message and cause constructors of Exception.
 */
package com.talvetra.framework.imjson.client.exception;

public class IMJsonException extends Exception {
    private static final long serialVersionUID = -7033821921389774449L;

    public IMJsonException() {
        super();
    }

    public IMJsonException(String message) {
        super(message);
    }
    
    public IMJsonException(String message, Throwable cause) {
        super(message, cause);
    }

}
