/*
 * Server exception whose errorCode is always Error20405.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException20405 extends MomoServerException {

    public HttpException20405(String detailMessage) {
        super(detailMessage, Error20405);
    }
}
