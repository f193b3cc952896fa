package com.talvetra.pelrovel.aid.beans;

/**
 * Base of the helper app's API replies: the error code and message of the SDK's BaseApiBean.
 */
public class BaseApiBean extends com.talvetra.pelrovel.api.beans.BaseApiBean {

    /**
     * Where the error of the reply came from; read for ec 40200.
     */
    private String src;

    public String getSrc() {
        return src;
    }
}
