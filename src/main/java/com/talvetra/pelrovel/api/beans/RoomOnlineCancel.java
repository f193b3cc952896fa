package com.talvetra.pelrovel.api.beans;

public class RoomOnlineCancel extends BaseApiBean {
}
