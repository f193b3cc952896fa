package com.talvetra.pelrovel.api.beans;

public class RoomOnlineVerifySecurityCode extends BaseApiBean {
}
