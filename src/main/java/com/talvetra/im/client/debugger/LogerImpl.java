/*
 * Formats log lines and writes them to standard output, and also sends any throwable to the
 * Android log. Each public level method funnels into log(), which adds a time-of-day stamp, the
 * level name and the tag; info, debug and warn also wrap the text in prefix and suffix, while
 * error does not. printTrace renders a throwable the way the JVM prints stack traces, recursing
 * into suppressed exceptions and causes with growing indentation. The static enabled switch
 * silences every instance at once.
 */
package com.talvetra.im.client.debugger;

import android.util.Log;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 日志对象实体类
 */
public class LogerImpl implements Loger
{
	/**
	 * Static and shared by all instances, so setting it false turns off logging everywhere, not
	 * only for one tag.
	 */
	public static boolean enabled = true;

	private String tag = "";
	private String prefix = "MolivePBIM==**";
	private String suffix = "";

	/**
	 * Default tag is the runtime class's simple name, so a plain instance logs as LogerImpl and a
	 * subclass logs under its own name.
	 */
	public LogerImpl() {
		super();
		this.tag = this.getClass().getSimpleName();
	}

	public LogerImpl(String tag)
	{
		this.tag = tag;
	}

	/**
	 * @Description: 设置日志对象名称
	 * @param tag
	 */
	@Override
	public void setTag(String tag)
	{
		this.tag = tag;
	}

	/**
	 * @Description:设置日志前缀
	 * @param prefix
	 */
	@Override
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * @return suffix
	 */
	public String getSuffix()
	{
		return suffix;
	}

	/**
	 * @return prefix
	 */
	public String getPrefix()
	{
		return prefix;
	}

	public String getTag()
	{
		return tag;
	}

	/**
	 * @Description: 打印info级别日志
	 * @param msg
	 */
	@Override
	public void info(Object msg)
	{
		// A null message is logged as the text null rather than throwing.
		log(prefix + (msg == null ? "null" : msg.toString()) + suffix, null, LOG_LEVEL.INFO);
	}

	/**
	 * @Description: 打印错误日志
	 * @param msg
	 */
	public void error(Object msg, Throwable e)
	{
		// Error lines go to log() without prefix or suffix, unlike info, debug and warn.
		log(msg == null ? "null" : msg.toString(), e, LOG_LEVEL.ERROR);
	}

	@Override
	public void error(Throwable e)
	{
		// For a null throwable this logs the text null with no trace; a throwable whose getMessage
		// returns null also ends up logged as null by the Object overload.
		error(e == null ? "null" : e.getMessage(), e);
	}

	@Override
	public void error(String msg, Throwable e){
		// The cast picks the Object overload; without it this call would resolve to itself and
		// recurse until the stack overflows.
		error((Object)msg,e);
	}

	/**
	 * @Description: 打印调试日志
	 * @param msg
	 */
	@Override
	public void debug(Object msg)
	{
		log(prefix + (msg == null ? "null" : msg.toString()) + suffix, null, LOG_LEVEL.DEBUG);
	}

	@Override
	public void warn(Object msg)
	{
		log(prefix + (msg == null ? "null" : msg.toString()) + suffix, null, LOG_LEVEL.WARNING);
	}

	/**
	 * @Description: 根据日志级别设置
	 * @param msg
	 * @param level
	 */
	public void log(String msg, Throwable e, LOG_LEVEL level)
	{

		// Checked before any formatting, so disabled logging costs only this test.
		if (!enabled)
		{
			return;
		}

		SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");
		StringBuilder writer = new StringBuilder();
		// Produces a line shaped like time/LEVEL/tag, a tab, then the message and a newline, with
		// the trace appended below when a throwable is given.
		writer.append(ft.format(new Date())).append('/').append(level.name() + "/" + tag + "\t").append
				(msg).append('\n');
		if(e != null) {
            printTrace(writer, e);
        }

		// Only calls carrying a throwable reach the Android log; every call, with or without one,
		// is printed to standard output below.
		if(e != null) {
            Log.e(tag, "", e) ;
        }

		System.out.println(writer.toString());
	}

    public static void printTrace(Appendable writer, Throwable e){
        printTrace(writer, "", e);
    }

    /**
     * Each suppressed exception is printed with one more tab of indent, while a cause keeps the
     * current indent and is introduced by Caused by.
     */
    public static void printTrace(Appendable writer, String prefix, Throwable e){
        try {
            writer.append(e.toString());
            writer.append("\n");

            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace != null) {
                for (int j = 0, n = stackTrace.length - 0; j < n; j++) {
                    writer.append(prefix);
                    writer.append("\tat ");
                    writer.append(stackTrace[j].toString());
                    writer.append("\n");
                }
            }

            // getSuppressed is looked up by reflection so that a runtime lacking it just skips
            // this section; any failure here is swallowed and printing goes on with the cause.
            try {
                Method method = e.getClass().getMethod("getSuppressed");
                Throwable[] suppressed  = (Throwable[]) method.invoke(e);
                if (suppressed != null) {
                    for (Throwable t : suppressed) {
                        writer.append(prefix);
                        writer.append("\tSuppressed: ");
                        printTrace(writer, prefix + "\t", t);
                    }
                }
            } catch (Exception e2) {

            }

            Throwable cause = e.getCause();
            if (cause != null) {
                writer.append(prefix);
                writer.append("Caused by: ");
                printTrace(writer, prefix, cause);
            }

        } catch (Exception e2) {
            // Any exception from appending is turned into an unchecked AssertionError, so callers
            // never have to handle an IOException from the Appendable.
            throw new AssertionError();
        }
    }

}
