/*
 * Server exception whose errorCode is always NotFound (404).
 */
package com.talvetra.momo.sdk.exception;

public class HttpException404 extends MomoServerException {

    public HttpException404(String detailMessage) {
        super(detailMessage, HttpBaseException.NotFound);
    }
}
