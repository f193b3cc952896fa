package com.talvetra.pelrovel.api.beans;

public class RoomHostLinkConfirmConn extends BaseApiBean {
}
