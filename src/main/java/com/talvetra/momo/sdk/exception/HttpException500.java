/*
 * Server exception whose errorCode is always InternalServerError (500).
 */
package com.talvetra.momo.sdk.exception;

public class HttpException500 extends MomoServerException {

    public HttpException500(String detailMessage) {
        super(detailMessage, HttpBaseException.InternalServerError);
    }
}
