package com.talvetra.pelrovel.api.beans;

public class HelperRecordConfigBean extends BaseApiBean {
}
