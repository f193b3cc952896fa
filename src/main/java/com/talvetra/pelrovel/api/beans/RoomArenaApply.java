package com.talvetra.pelrovel.api.beans;

public class RoomArenaApply extends BaseApiBean {
}
