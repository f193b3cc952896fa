package com.talvetra.pelrovel.api.common;

import com.talvetra.pelrovel.api.BaseApiRequeset;

/**
 * Result of one request: the error code and message, the parsed data and the raw reply.
 */
public class RequestResponse<T> {
    private int errorCode = BaseApiRequeset.EC_NOEC;
    private String errorMessage = BaseApiRequeset.EM_NOEC;
    private T data;
    private String detail;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isSuccess() {
        return BaseApiRequeset.isSuccess(errorCode);
    }
}
