/*
 * Logging contract with a settable tag and prefix, object-based info, debug and warn calls, and
 * two error forms, one taking a message and throwable; LOG_LEVEL names the levels an
 * implementation writes.
 */
package com.talvetra.im.client.debugger;

/**
 * @Description: 打印接口类
 */
public interface Loger
{
    public static final String TAG = "Loger";

    public static enum LOG_LEVEL
    {
        INFO, DEBUG, ERROR, WARNING, VERBOSE;
    }

    public void setTag(String tag);

    public void setPrefix(String prefix);

    public void info(Object msg);

    public void debug(Object msg);

    public void error(String msg, Throwable e);

    public void error(Throwable e);

    public void warn(Object msg);
}
