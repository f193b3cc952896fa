package com.talvetra.pelrovel.aidsopiple.business.params;

/**
 * 无参请求
 */
public class NoParams extends BaseParams {

}
