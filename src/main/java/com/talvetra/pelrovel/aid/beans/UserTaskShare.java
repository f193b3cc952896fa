package com.talvetra.pelrovel.aid.beans;

/**
 * Reply of the share task request.
 */
public class UserTaskShare extends BaseApiBean {
}
