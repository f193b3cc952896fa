package com.talvetra.pelrovel.api.beans;

public class UserCardBlack extends BaseApiBean {
}
