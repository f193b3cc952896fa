package com.talvetra.pelrovel.api.beans;

public class UserProfileUpdate extends BaseApiBean {
}
