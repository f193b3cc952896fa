package com.talvetra.pelrovel.api.beans;

public class IndexMore extends BaseApiBean {
}
