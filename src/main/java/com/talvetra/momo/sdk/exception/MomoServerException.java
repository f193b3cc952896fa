/*
 * Parent of the per-code server exceptions. Both constructors pass through to HttpBaseException,
 * so errorCode is always set and detail only by the three-argument form.
 */
package com.talvetra.momo.sdk.exception;

public class MomoServerException extends HttpBaseException {

    private static final long serialVersionUID = 1L;

    public MomoServerException(String detailMessage, int errorCode) {
        super(detailMessage, errorCode);
    }

    public MomoServerException(String detailMessage, int errorCode, String detail) {
        super(detailMessage, errorCode, detail);
    }
}
