package com.talvetra.pelrovel.api.beans;

public class MmkitHomeNewest extends BaseApiBean {
}
