package com.talvetra.pelrovel.api.beans;

public class SlaveEndPubEntity extends BaseApiBean {
}
