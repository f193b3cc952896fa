package com.talvetra.pelrovel.api.beans;

public class RoomArenaConfirm extends BaseApiBean {
}
