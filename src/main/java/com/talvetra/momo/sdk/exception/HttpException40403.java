/*
 * Server exception whose errorCode is always Error40403.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40403 extends MomoServerException {

    public HttpException40403(String detailMessage) {
        super(detailMessage, Error40403);
    }
}
