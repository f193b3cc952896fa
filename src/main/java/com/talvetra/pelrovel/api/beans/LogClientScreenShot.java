package com.talvetra.pelrovel.api.beans;

public class LogClientScreenShot extends BaseApiBean {
}
