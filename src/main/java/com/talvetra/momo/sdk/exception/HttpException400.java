/*
 * Server exception whose errorCode is always BadRequest (400).
 */
package com.talvetra.momo.sdk.exception;

public class HttpException400 extends MomoServerException {

    public HttpException400(String detailMessage) {
        super(detailMessage, HttpBaseException.BadRequest);
    }
}
