package com.talvetra.pelrovel.aidsopiple.business.params;

/**
 * 请求结构体基类
 */
public abstract class BaseParams {

}
