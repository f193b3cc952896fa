package com.talvetra.pelrovel.api.beans;

public class QuerySplitEnableEntity extends BaseApiBean {
    private boolean enable;
    private String msg;

    public boolean isEnable() {
        return enable;
    }

    public String getMsg() {
        return msg;
    }
}
