/*
 * Checked exception that carries a numeric error code with its message, fixed at construction.
 */
package com.talvetra.im.client.auth;

public class AuthorException extends Exception {
    public int getErrorCode() {
        return errorCode;
    }

    private int errorCode;
    public AuthorException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
}
