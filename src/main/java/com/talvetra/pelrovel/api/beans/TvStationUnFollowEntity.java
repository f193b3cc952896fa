package com.talvetra.pelrovel.api.beans;

public class TvStationUnFollowEntity extends BaseApiBean {
}
