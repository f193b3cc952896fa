package com.talvetra.pelrovel.api.beans;

public class GyroscopeEntity extends BaseApiBean {
}
