/*
 * Base for exceptions that pair a numeric error code with a message; -1 is the field default, but
 * every construction overwrites it.
 */
package com.talvetra.im.client.exception;

public class IMPbErrorCodeException extends IMPbException {

    private static final long serialVersionUID = 1L;

    private int errorCode = -1;

    public IMPbErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
