/*
 * Creates Loger instances, either with a given tag or with an implementation-chosen default.
 */
package com.talvetra.pelrovel.foundation.imjson.client.debugger;

public interface LogerFactory {
	/**
	 * 创建一个日志记录器
	 */
	Loger createLoger(String tag);
	
	/**
	 * 创建一个日志记录器
	 */
	Loger createLoger();
}
