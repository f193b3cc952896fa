/*
 * Server exception whose errorCode is always Error40406.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40406 extends MomoServerException {

    public HttpException40406(String detailMessage) {
        super(detailMessage, Error40406);
    }
}
