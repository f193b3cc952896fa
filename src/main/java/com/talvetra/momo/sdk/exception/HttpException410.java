/*
 * Server exception whose errorCode is always Gone (410).
 */
package com.talvetra.momo.sdk.exception;

public class HttpException410 extends MomoServerException {

    public HttpException410(String detailMessage) {
        super(detailMessage, HttpBaseException.Gone);
    }
}
