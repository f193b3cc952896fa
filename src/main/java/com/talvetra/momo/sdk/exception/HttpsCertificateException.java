/*
 * Exception for HTTPS certificate failures that wraps a cause, with either a fixed Chinese message
 * or a caller-given type string as the message.
 */
package com.talvetra.momo.sdk.exception;

public class HttpsCertificateException extends HttpBaseException {
    private static final long serialVersionUID = 1L;

    public HttpsCertificateException(Throwable throwable) {
        super(TYPE_JSON_EXCEPTION_STRING, throwable);
    }

    public HttpsCertificateException(Throwable throwable, String type) {
        super(type, throwable);
    }

    /**
     * A compile-time constant, so the constructor above may use it before this declaration.
     */
    private static final String TYPE_JSON_EXCEPTION_STRING = "网络认证失败，请确认手机时间正确";
}
