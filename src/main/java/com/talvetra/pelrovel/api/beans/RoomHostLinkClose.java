package com.talvetra.pelrovel.api.beans;

public class RoomHostLinkClose extends BaseApiBean {
}
