/*
 * Formats each log line as time/LEVEL/tag, a tab, the message and a newline, appends a stack trace
 * when a Throwable is given, and sends the text to L.log. info, debug and warn wrap the message in
 * prefix and suffix; the error paths pass the text unwrapped. The static enabled flag turns output
 * off for every instance at once. printTrace walks suppressed exceptions and causes recursively,
 * so one call prints the whole chain.
 */
package com.talvetra.pelrovel.foundation.imjson.client.debugger;

import com.talvetra.liveaid.utils.L;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogerImpl implements Loger {

	public static boolean enabled = true;
	private String tag = "";
	private String prefix = "";
	/**
	 * No setter assigns this, so it stays empty and adds nothing to wrapped messages.
	 */
	private String suffix = "";

	public LogerImpl() {
		// Defaults to the runtime class's simple name, so a subclass gets its own name as the tag.
		tag = this.getClass().getSimpleName();
	}

	public LogerImpl(String tag) {
		this.tag = tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setPrefix(String msgPrefix) {
		this.prefix = msgPrefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getTag() {
		return tag;
	}

	public void info(Object log) {
		log(prefix + (log == null ? "null" : log.toString()) + suffix, null,
				LOG_LEVEL.INFO);
	}

	public void error(Object error, Throwable tr) {
		log(error == null ? "null" : error.toString(), tr, LOG_LEVEL.ERROR);
	}

	public void error(Throwable tr) {
		// A null throwable logs the text "null"; a throwable with a null message also ends up as
		// "null", through the null check in error(Object, Throwable).
		error(tr == null ? "null" : tr.getMessage(), tr);
	}

	public void error(String msg, Throwable tr) {
		error((Object) msg, tr);
	}

	public void debug(Object debug) {
		log(prefix + (debug == null ? "null" : debug.toString()) + suffix,
				null, LOG_LEVEL.DEBUG);
	}

	public void warn(Object warn) {
		log(prefix + (warn == null ? "null" : warn.toString()) + suffix, null,
				LOG_LEVEL.WARNING);
	}

	public void log(String log, Throwable tr, LOG_LEVEL level) {
		if (enabled) {
			// A new formatter per call, because SimpleDateFormat keeps mutable state and loggers
			// may be called from several threads.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			StringBuilder buff = new StringBuilder();
			buff.append(format.format(new Date())).append('/')
					.append(level.name() + "/" + tag + "\t").append(log)
					.append('\n');

			if (null != tr) {
				printTrace(buff, tr);
			}

			L.log(buff.toString());
		}
	}

	/**
	 * Appends the stack trace of tr, including suppressed exceptions and causes.
	 */
	public static void printTrace(Appendable err, Throwable tr) {
		printTrace(err, "", tr);
	}

	public static void printTrace(Appendable err, String indent, Throwable tr) {
		try {
			err.append(tr.toString());
			err.append("\n");

			final StackTraceElement[] trace = tr.getStackTrace();
			if (trace != null) {
				int numDuplicates = 0;
				for (int i = 0; i < trace.length - numDuplicates; i++) {
					err.append(indent);
					err.append("\tat ");
					err.append(trace[i].toString());
					err.append("\n");
				}
				if (numDuplicates > 0) {
					err.append(indent);
					err.append("\t... ");
					err.append(Integer.toString(numDuplicates));
					err.append(" more\n");
				}
			}

			try {
				// getSuppressed is found by reflection; if lookup or invocation fails, the
				// exception is swallowed and the cause chain below still prints.
				final Method getSuppressedMethod = tr.getClass().getMethod(
						"getSuppressed");
				final Throwable[] suppressed = (Throwable[]) getSuppressedMethod
						.invoke(tr);
				if (suppressed != null) {
					for (Throwable t : suppressed) {
						err.append(indent);
						err.append("\tSuppressed: ");
						// Suppressed entries get one more tab of indent, while causes keep the
						// current indent.
						printTrace(err, indent + "\t", t);
					}
				}
			} catch (Exception ex) {
				// nothing to do, just ignore
			}

			final Throwable cause = tr.getCause();
			if (cause != null) {
				err.append(indent);
				err.append("Caused by: ");
				printTrace(err, indent, cause);
			}
		} catch (Exception e) {
			// An IOException from the Appendable surfaces as an AssertionError without a message.
			throw new java.lang.AssertionError();
		}
	}
}
