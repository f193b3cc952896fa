package com.talvetra.pelrovel.api.beans;

public class MmkitHomeNearby extends BaseApiBean {
}
