package com.talvetra.pelrovel.api.beans;

public class RoomConferenceDownAddress extends BaseApiBean {
}
