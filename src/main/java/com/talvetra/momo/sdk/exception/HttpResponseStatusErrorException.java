/*
 * Exception for an HTTP status failure, keeping the status code in statusCode and also embedding
 * it in the fixed Chinese message.
 */
package com.talvetra.momo.sdk.exception;

public class HttpResponseStatusErrorException extends HttpBaseException {

    private static final long serialVersionUID = 1L;
    public int statusCode = -1;

    public HttpResponseStatusErrorException(int statusCode) {
        super("网络请求失败，请稍后重试(" + statusCode + ")");
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        String message = getLocalizedMessage();
        String name = getClass().getName();
        // Shows the status twice; for 502 the text ends "(502)[502]", once from the message and
        // once from statusCode.
        return (message != null) ? (name + ": " + message + "[" + statusCode + "]") : name;
    }
}
