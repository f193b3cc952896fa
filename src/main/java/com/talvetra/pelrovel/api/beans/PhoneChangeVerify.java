package com.talvetra.pelrovel.api.beans;

public class PhoneChangeVerify extends BaseApiBean {
}
