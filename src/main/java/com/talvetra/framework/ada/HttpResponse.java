package com.talvetra.framework.ada;

/**
 * A Response from the server, with its ec/em and the exception of a failed call.
 */
public class HttpResponse<Result> extends Response<Result> {

    protected int errorCode;
    protected String errorMsg;
    protected Exception exception;

    HttpResponse() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Exception getException() {
        return exception;
    }
}
