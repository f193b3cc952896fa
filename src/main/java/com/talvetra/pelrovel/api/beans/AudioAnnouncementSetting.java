package com.talvetra.pelrovel.api.beans;

public class AudioAnnouncementSetting extends BaseApiBean {
}
