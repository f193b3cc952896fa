/*
 * Server exception whose errorCode is always Error20403.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException20403 extends MomoServerException {

    public HttpException20403(String detailMessage) {
        super(detailMessage, Error20403);
    }
}
