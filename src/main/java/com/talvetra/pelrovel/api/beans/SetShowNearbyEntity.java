package com.talvetra.pelrovel.api.beans;

public class SetShowNearbyEntity extends BaseApiBean {
}
