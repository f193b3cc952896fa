/*
 * Server exception whose errorCode is MethodNotAllowed (405), with the title passed on as detail.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException405 extends MomoServerException {

    public HttpException405(String detailMessage, String title) {
        super(detailMessage, HttpBaseException.MethodNotAllowed, title);
    }
}
