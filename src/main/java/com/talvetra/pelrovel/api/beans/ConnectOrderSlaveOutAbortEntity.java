package com.talvetra.pelrovel.api.beans;

public class ConnectOrderSlaveOutAbortEntity extends BaseApiBean {
}
