/*
 * Timeout exception that takes a caller message or falls back to a fixed Chinese one.
 */
package com.talvetra.momo.sdk.exception;

public class HttpTimeoutException extends HttpBaseException {

    private static final long serialVersionUID = 1L;

    public HttpTimeoutException(String message) {
        super(message);
    }

    public HttpTimeoutException() {
        super("网络请求超时，请稍后重试");
    }
}
