/*
 * Checked exception that carries a message, an optional numeric code and optional detail text.
 * code stays -1 unless one of the constructors that takes a code is used.
 */
package com.talvetra.http.exception;

public class HttpBaseException extends Exception {
    public int code = -1;
    public String detail;

    public HttpBaseException(String message) {
        super(message);
    }

    public HttpBaseException(String message,int code) {
        super(message);
        this.code = code;
    }

    public HttpBaseException(String message, int code,String detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }

    /**
     * Keeps the underlying cause; code stays -1 and detail stays null.
     */
    public HttpBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
