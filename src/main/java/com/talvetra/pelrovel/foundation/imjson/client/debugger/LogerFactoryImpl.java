/*
 * Returns a new LogerImpl on every call, passing the tag through when one is given.
 */
package com.talvetra.pelrovel.foundation.imjson.client.debugger;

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
