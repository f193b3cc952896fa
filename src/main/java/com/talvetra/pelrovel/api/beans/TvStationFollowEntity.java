package com.talvetra.pelrovel.api.beans;

public class TvStationFollowEntity extends BaseApiBean {
}
