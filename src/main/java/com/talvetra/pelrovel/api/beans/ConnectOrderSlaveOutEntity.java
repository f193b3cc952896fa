package com.talvetra.pelrovel.api.beans;

public class ConnectOrderSlaveOutEntity extends BaseApiBean {
}
