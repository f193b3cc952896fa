/*
 * Holds one API reply: status code, message, typed payload, extra info text and timestamp.
 * isSuccess passes the code to BaseRequest.isSuccessCode, so the success range is decided there
 * and not here.
 */
package com.talvetra.live.core.api.response;

import com.talvetra.live.core.api.request.base.BaseRequest;

public class RequestResponse<T> {
    /**
     * Starts at -1 with an unknown-error message, and both stand until a setter replaces them, so
     * an unfilled reply carries a failure code and text.
     */
    private int code = -1;
    private String message = "未知错误";
    private T data;
    private String info;
    private long timestamp;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSuccess() {
        return BaseRequest.isSuccessCode(getCode());
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
