package com.talvetra.pelrovel.api.beans;

public class MmkitHomeRecommend extends BaseApiBean {
}
