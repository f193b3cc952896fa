/*
 * Unchecked error carrying a numeric code and detail text, so DataEngine can emit it through
 * Observable.error and the handler can read both.
 */
package com.talvetra.pelrovel.media.ext.engine;

public class DataEngineException extends RuntimeException {

    private DataEngineException(String detailMessage) {
        super(detailMessage);
    }

    public DataEngineException(int code, String detailMessage) {
        this(detailMessage);
        this.code = code;
        this.detail = detailMessage;
    }

    private int code = 0;
    private String detail = "";

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
