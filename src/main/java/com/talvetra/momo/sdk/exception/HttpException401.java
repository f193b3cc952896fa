/*
 * Server exception whose errorCode is always Unauthorized (401).
 */
package com.talvetra.momo.sdk.exception;

public class HttpException401 extends MomoServerException {

    public HttpException401(String detailMessage) {
        super(detailMessage, HttpBaseException.Unauthorized);
    }
}
