package com.talvetra.pelrovel.api.beans;

public class RoomArenaCancel extends BaseApiBean {
}
