/*
 * Turns each message into one text block and hands it to L.logWithTime. The block holds a HH:mm:ss
 * time, the level name and the tag, then the message and an optional stack trace. The info, debug
 * and warn paths wrap the text in prefix and suffix, while the error paths pass it unwrapped. A
 * static enabled flag switches output off for every instance at once. printStackTrace is a static
 * helper that writes a throwable, its frames, its suppressed throwables and its cause chain into
 * any Appendable.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.debugger;

import com.talvetra.liveaid.utils.L;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogerImpl implements Loger {

	/**
	 * Shared by all instances; when false, log returns before any formatting or call to L.
	 */
	public static boolean enabled = true;

	private String tag = "";

	private String prefix = "";

	/**
	 * Private and assigned only by its initializer, so it stays empty in this class.
	 */
	private String suffix = "";

	/**
	 * getClass() gives the runtime class, so a subclass built this way is tagged with its own
	 * simple name, and LogerImpl itself with "LogerImpl".
	 */
	public LogerImpl() {
		tag = this.getClass().getSimpleName();
	}

	public LogerImpl(String tagName) {
		tag = tagName;
	}

	@Override
	public void setTag(String name) {
		tag = name;
	}

	@Override
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	@Override
	public void info(Object message) {
		// A null message is printed as the text null; with prefix "[c1] " and message hi, the
		// logged line carries "[c1] hi".
		final String msg = message == null ? "null" : message.toString();
		log(prefix + msg + suffix, null, LOG_LEVEL.INFO);

	}

	/**
	 * Unlike info, debug and warn, error text is not wrapped with prefix or suffix.
	 */
	public void error(Object message, Throwable articulate) {
		String msg = message != null ? message.toString() : "null";
		log(msg, articulate, LOG_LEVEL.ERROR);
	}

	@Override
	public void error(Throwable e) {
		// A null throwable logs the text null with no trace. A throwable whose getMessage is null
		// also logs null, through the Object overload's null check.
		error(e != null ? e.getMessage() : "null", e);
	}

	@Override
	public void error(String message, Throwable articulate) {
		// The cast selects error(Object, Throwable); without it the call would resolve to this
		// same method and recurse without end.
		this.error((Object) message, articulate);
	}

	@Override
	public void debug(Object message) {
		String msg = message != null ? message.toString() : "null";
		log(prefix + msg + suffix, null, LOG_LEVEL.DEBUG);

	}

	@Override
	public void warn(Object message) {
		String msg = message != null ? message.toString() : "null";
		log(prefix + msg + suffix, null, LOG_LEVEL.WARNING);

	}

	/**
	 * Example: info("hi") on tag Net at 14:05:09 yields 14:05:09/INFO/Net\thi and a newline,
	 * followed by the trace lines if a throwable was passed.
	 */
	public void log(String message, Throwable articulate, LOG_LEVEL level) {
		if (!enabled) {
			return;
		}
		// A fresh SimpleDateFormat is made per call, because instances of that class must not be
		// shared across threads without locking.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		sb.append(sdf.format(new Date())).append('/');
		sb.append(level.name() + "/" + tag + "\t").append(message).append('\n');
		if (articulate != null) {
			printStackTrace(sb, articulate);
		}
		L.logWithTime(sb.toString());
	}

	public static void printStackTrace(Appendable stream, Throwable articulate) {
		printStackTrace(stream, "", articulate);
	}
	
	/**
	 * Frames are indented by prefix plus a tab. Each suppressed level adds one more tab to prefix,
	 * while a cause is written with the same prefix as its throwable.
	 */
	public static void printStackTrace(Appendable stream, String prefix, Throwable articulate) {
		try {
			stream.append(articulate.toString());
			stream.append("\n");
			StackTraceElement[] stes = articulate.getStackTrace();
			if(stes != null) {
				for(int i = 0, length = stes.length - 0; i < length; i ++) {
					stream.append(prefix);
					stream.append("\tat ");
					stream.append(stes[i].toString());	
					stream.append("\n");
				}
			}
			// Any failure in this lookup or call is swallowed, so the cause chain below is still
			// written.
			try {
				// getSuppressed is looked up reflectively since it may be missing on older runtimes
				Method getSuppressed = articulate.getClass().getMethod("getSuppressed", new Class[0]);
				Throwable[] suppressedArticulates = (Throwable[]) getSuppressed.invoke(articulate, new Object[0]);
				if(suppressedArticulates != null) {
					for(Throwable t : suppressedArticulates) {
						stream.append(prefix);
						stream.append("\tSuppressed: ");
						printStackTrace(stream, prefix + "\t", t);
					}
				}
			} catch (Exception e) {
				
			}
			// Each cause is written recursively after the frames and suppressed entries of the
			// throwable that holds it.
			Throwable cause = articulate.getCause();
			if(cause != null) {
				stream.append(prefix);
				stream.append("Caused by: ");
				printStackTrace(stream, prefix, cause);
			}
		} catch(Exception e) {
			// An append failure, a checked IOException included, surfaces as an unchecked
			// AssertionError, so callers need no throws clause.
			throw new AssertionError();
		}
	}
	
}
