/*
 * Server exception whose errorCode is Forbidden (403), with a fixed Chinese message.
 */
package com.talvetra.momo.sdk.exception;

public class HttpException403 extends MomoServerException {
    public HttpException403(String detailMessage) {
        super("数据过期或密码错误，请注销后重新登录", HttpBaseException.Forbidden);
    }
}
