/*
 * Writes log output to MDLog under a tag, with one method per level plus a log method that picks
 * the level from an enum; Android's TextUtils and Log supply the empty check and the stack-trace
 * text.
 */
package com.talvetra.framework.imjson.client.debugger;

import android.text.TextUtils;
import android.util.Log;

import com.talvetra.mdlog.MDLog;

public class LogerImpl implements Loger
{
    private String tag = "IMJLoger";
    private String prefix = "";
    private String suffix = "";

	/**
	 * Without an argument the tag is the runtime simple class name, so a subclass logs under its
	 * own name.
	 */
	public LogerImpl()  {
		this.tag = getClass().getSimpleName();
	}

	public LogerImpl (String tag)
	{
		this.tag = tag;
	}

	@Override
	public void setTag(String tag)  {
		// A null or empty tag is ignored and the current one kept.
		if (!TextUtils.isEmpty(tag)) {
			this.tag = tag;
		}
	}

	@Override
	public void setPrefix(String prefix)  {
		this.prefix = prefix;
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
    
	@Override
	public void info(Object message)  {
        MDLog.i(tag, message.toString());
	}

	@Override
	public void error(Throwable e)  {
        MDLog.e(tag,"",e);
	}
    @Override
    public void error(String msg, Throwable e) {
        MDLog.e(tag, msg, e);
    }

	@Override
	public void debug(Object message)  {
        MDLog.d(tag, message.toString());
	}

	@Override
	public void warn(Object message)  {
		MDLog.w(tag, message.toString());
	}

    /**
     * For VERBOSE to WARNING, a non-null throwable is appended as stack-trace text after a space.
     * ERROR hands the throwable to MDLog separately, and any other level logs nothing.
     */
    public void log(String message, Throwable t, LOG_LEVEL level) {
        if (LOG_LEVEL.VERBOSE == level) {
            MDLog.v(tag,t!=null? message + " " + Log.getStackTraceString(t) : message);
        } else if (LOG_LEVEL.DEBUG == level) {
            MDLog.d(tag, t!=null? message + " " + Log.getStackTraceString(t) : message);
        } else if (LOG_LEVEL.INFO == level) {
            MDLog.i(tag, t!=null? message + " " + Log.getStackTraceString(t) : message);
        } else if (LOG_LEVEL.WARNING == level) {
            MDLog.w(tag, t!=null? message + " " + Log.getStackTraceString(t) : message);
        } else if (LOG_LEVEL.ERROR == level) {
            MDLog.printErrStackTrace(tag, t, message);
        }
    }
}
