package com.talvetra.pelrovel.api.beans;

public class UserTaskShare extends BaseApiBean {
}
