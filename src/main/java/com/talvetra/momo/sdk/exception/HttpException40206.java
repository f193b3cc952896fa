/*
 * Server exception whose errorCode is always Error40206.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40206 extends MomoServerException {

    public HttpException40206(String detailMessage) {
        super(detailMessage, Error40206);
    }
}
