/*
 * Server exception for Error40601; the second constructor takes the code and a detail string from
 * the caller instead.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40601 extends MomoServerException {

    public HttpException40601(String detailMessage) {
        super(detailMessage, Error40601);
    }

    public HttpException40601(String detailMessage, int errorCode, String detail) {
        super(detailMessage, errorCode, detail);
    }
}
