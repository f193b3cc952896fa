package com.talvetra.pelrovel.api.beans;

public class RoomShareUploadRecord extends BaseApiBean {
}
