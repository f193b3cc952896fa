package com.talvetra.pelrovel.api.beans;

public class RoomArenaRefuse extends BaseApiBean {
}
