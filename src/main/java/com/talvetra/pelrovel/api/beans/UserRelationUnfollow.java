package com.talvetra.pelrovel.api.beans;

public class UserRelationUnfollow extends BaseApiBean {
}
