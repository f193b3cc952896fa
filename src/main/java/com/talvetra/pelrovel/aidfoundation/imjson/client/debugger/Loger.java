/*
 * Defines the logging contract the client uses: entry points for info, debug, warn and error, plus
 * a tag and a prefix that apply to later calls. LOG_LEVEL lists the level names an implementation
 * may print.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.debugger;

public interface Loger {

	public static final String TAG = "Loger";

	public enum LOG_LEVEL {
		INFO,

		DEBUG,

		ERROR,

		WARNING,

		VERBOSE
	}

	public abstract void info(Object paramString);

	/**
	 * set tag(name) for the log. 设置tag(名称)为以后的log
	 */
	public abstract void setTag(String name);

	public abstract void error(String message, Throwable tr);

	public abstract void error(Throwable tr);

	public abstract void debug(Object paramString);

	/**
	 * 设置前缀
	 */
	public abstract void setPrefix(String prefix);

	public abstract void warn(Object message);

}
