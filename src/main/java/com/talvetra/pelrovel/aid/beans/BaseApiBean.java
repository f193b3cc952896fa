package com.talvetra.pelrovel.aid.beans;

/**
 * Base of the helper app's API replies: the error code and message of the SDK's BaseApiBean.
 */
public class BaseApiBean extends com.talvetra.pelrovel.api.beans.BaseApiBean {
}
