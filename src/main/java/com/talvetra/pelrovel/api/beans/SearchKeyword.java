package com.talvetra.pelrovel.api.beans;

public class SearchKeyword extends BaseApiBean {
}
