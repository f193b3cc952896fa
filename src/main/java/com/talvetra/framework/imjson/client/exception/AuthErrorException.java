/*
 * Exception for a login reply that reports failure, keeping the server's numeric error code
 * alongside its message.
 */
package com.talvetra.framework.imjson.client.exception;

public class AuthErrorException extends IMJsonException {
    private static final long serialVersionUID = 8492456588019366614L;
    private int errorCode = -1;

    public AuthErrorException(int code, String desc) {
        super(desc);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
