package com.talvetra.pelrovel.api.beans;

public class RoomShareAdDisplay extends BaseApiBean {
}
