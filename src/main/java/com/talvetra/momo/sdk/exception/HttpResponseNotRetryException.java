/*
 * Exception for a request-frequency failure, with a fixed Chinese message and an optional cause;
 * errorCode stays -1.
 */
package com.talvetra.momo.sdk.exception;

public class HttpResponseNotRetryException extends HttpBaseException {

    private static final long serialVersionUID = 1L;

    public HttpResponseNotRetryException() {
        super("网络请求频率异常，请关闭软件后重试");
    }

    public HttpResponseNotRetryException(Throwable throwable) {
        super("网络请求频率异常，请关闭软件后重试", throwable);
    }

    @Override
    public String toString() {
        // Builds the fully qualified class name, then ": " and the message when one exists.
        String message = getLocalizedMessage();
        String name = getClass().getName();
        return (message != null) ? (name + ": " + message) : name;
    }
}
