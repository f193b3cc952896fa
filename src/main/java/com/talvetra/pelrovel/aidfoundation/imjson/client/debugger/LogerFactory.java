/*
 * Produces Loger instances, either for a tag the caller chooses or with an implementation default.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.debugger;

public interface LogerFactory {

	/**
	 * 根据标签创建loger
	 */
	Loger createLoger(String tag);
	
	/**
	 * 创建loger
	 */
	Loger createLoger();
	
}
