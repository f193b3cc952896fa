package com.talvetra.http.exception;

/**
 * An answer whose http status is not 2xx; code holds the status.
 */
public class HttpResponseStatusErrorException extends HttpBaseException {

    public HttpResponseStatusErrorException(int status) {
        super("http status " + status, status);
    }
}
