/*
 * Server exception for Error40410; the second constructor takes the code and a detail string from
 * the caller instead.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40410 extends MomoServerException {

    public HttpException40410(String detailMessage) {
        super(detailMessage, Error40410);
    }

    public HttpException40410(String detailMessage, int errorCode, String detail) {
        super(detailMessage, errorCode, detail);
    }

}
