package com.talvetra.pelrovel.api.beans;

public class ConnectCloseEntity extends BaseApiBean {
}
