/*
 * Server exception for Error40901; the second constructor takes the code and a detail string from
 * the caller instead.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException40901 extends MomoServerException {

    public HttpException40901(String detailMessage) {
        super(detailMessage, Error40901);
    }

    public HttpException40901(String detailMessage, int errorCode, String detail) {
        super(detailMessage, errorCode, detail);
    }
}
