package com.talvetra.pelrovel.api.beans;

public class RoomPStartPub extends BaseApiBean {
}
