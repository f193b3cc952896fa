package com.talvetra.pelrovel.api.beans;

public class ConnectSetLinkNumberEntity extends BaseApiBean {
}
