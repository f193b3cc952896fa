package com.talvetra.pelrovel.api.beans;

public class RoomHostLinkVoiceSettings extends BaseApiBean {
}
