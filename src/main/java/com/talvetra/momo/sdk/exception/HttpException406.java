/*
 * Server exception whose errorCode is always NotAcceptable (406).
 */
package com.talvetra.momo.sdk.exception;

public class HttpException406 extends MomoServerException {

    public HttpException406(String detailMessage) {
        super(detailMessage, HttpBaseException.NotAcceptable);
    }
}
