/*
 * Server exception whose errorCode is always Error40309.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40309 extends MomoServerException {

    public HttpException40309(String detailMessage) {
        super(detailMessage, Error40309);
    }
}
