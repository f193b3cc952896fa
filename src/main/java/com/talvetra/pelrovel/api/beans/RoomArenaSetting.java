package com.talvetra.pelrovel.api.beans;

public class RoomArenaSetting extends BaseApiBean {
}
