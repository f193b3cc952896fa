/*
 * Server exception whose errorCode is always Error20406.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException20406 extends MomoServerException {

    public HttpException20406(String detailMessage) {
        super(detailMessage, Error20406);
    }
}
