/*
 * Server exception whose errorCode is always Error40500.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40500 extends MomoServerException {

    public HttpException40500(String detailMessage) {
        super(detailMessage, Error40500);
    }
}
