package com.talvetra.pelrovel.api.beans;

public class ConnectSetConferenceWindowEntity extends BaseApiBean {
}
