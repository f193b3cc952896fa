package com.talvetra.pelrovel.api.beans;

public class PushSetPushSwitch extends BaseApiBean {
}
