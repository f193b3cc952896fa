package com.talvetra.pelrovel.api.beans;

public class IndexAdBanner extends BaseApiBean {
}
