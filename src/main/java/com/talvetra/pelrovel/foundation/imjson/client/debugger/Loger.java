/*
 * Logging contract: each logger has a tag and a message prefix, and offers info, debug, warn and
 * two error forms; LOG_LEVEL lists the levels.
 */
package com.talvetra.pelrovel.foundation.imjson.client.debugger;

/**
 * 调试器
 *
 */
public interface Loger {
	String TAG = "Loger";
	enum LOG_LEVEL {INFO, DEBUG, ERROR, WARNING, VERBOSE }

	void setTag(String tag);
	void setPrefix(String msgPrefix);
	void info(Object msg);
	void error(Throwable tr);
	void error(String msg, Throwable tr);
	void debug(Object msg);
	void warn(Object msg);
}
