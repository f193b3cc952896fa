/*
 * Base exception pairing a numeric error code with a message; the code is fixed at construction.
 */
package com.talvetra.framework.imjson.client.exception;

public class IMJErrorCodeException extends IMJsonException {
    private static final long serialVersionUID = 1L;
    
    private int errorCode = -1;
    
    public IMJErrorCodeException(int code, String desc) {
        super(desc);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
    
}
