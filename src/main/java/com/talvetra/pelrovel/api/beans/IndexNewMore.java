package com.talvetra.pelrovel.api.beans;

public class IndexNewMore extends BaseApiBean {
}
