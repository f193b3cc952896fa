package com.talvetra.pelrovel.api.beans;

public class ScreenParamBean extends BaseApiBean {
}
