/*
 * Server exception whose errorCode is always Conflict (409).
 */
package com.talvetra.momo.sdk.exception;

public class HttpException409 extends MomoServerException {

    public HttpException409(String detailMessage) {
        super(detailMessage, HttpBaseException.Conflict);
    }
}
