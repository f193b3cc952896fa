package com.talvetra.pelrovel.api.beans;

public class ConnectToogleSettingEntity extends BaseApiBean {
}
