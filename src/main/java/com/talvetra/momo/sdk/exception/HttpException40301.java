/*
 * Server exception whose errorCode is always Error40301.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40301 extends MomoServerException {

    public HttpException40301(String detailMessage) {
        super(detailMessage, Error40301);
    }
}
