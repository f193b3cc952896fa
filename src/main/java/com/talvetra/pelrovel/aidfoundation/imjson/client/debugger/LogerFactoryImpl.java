/*
 * Returns a new LogerImpl on each call. A given tag becomes that logger's tag; otherwise LogerImpl
 * picks its own.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.debugger;

public class LogerFactoryImpl implements LogerFactory {

	@Override
	public Loger createLoger(String tag) {
		return new LogerImpl(tag);
	}

	@Override
	public Loger createLoger() {
		return new LogerImpl();
	}

}
