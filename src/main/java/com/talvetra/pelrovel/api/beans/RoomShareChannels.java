package com.talvetra.pelrovel.api.beans;

public class RoomShareChannels extends BaseApiBean {
}
