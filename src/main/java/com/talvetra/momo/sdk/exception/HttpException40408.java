/*
 * Server exception whose errorCode is always Error40408.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40408 extends MomoServerException {

    public HttpException40408(String detailMessage) {
        super(detailMessage, Error40408);
    }
}
