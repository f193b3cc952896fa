package com.talvetra.pelrovel.api.beans;

public class RoomPEndPub extends BaseApiBean {
}
