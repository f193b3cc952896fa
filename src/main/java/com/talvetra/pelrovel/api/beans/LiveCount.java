package com.talvetra.pelrovel.api.beans;

public class LiveCount extends BaseApiBean {
}
