/*
 * Thin logging facade over LogUtils. configure enables logging only when HaniDebugger.enabled is
 * set, lets the caller toggle console output, sets the level filter to verbose and applies a
 * global tag.
 */
package com.talvetra.liveaid.utils;

import com.talvetra.liveaid.utils.base.LogUtils;
import com.talvetra.liveaid.utils.base.TimeUtils;
import com.talvetra.pelrovel.foundation.util.HaniDebugger;
import com.talvetra.pelrovel.foundation.util.Log4Android;

public class L
{
    private static Log4Android logger = new Log4Android("L.log");

    public static void logWithTime(String message)
    {
       LogUtils.log(TimeUtils.getNowString()+"<-------->"+ message);
    }

    public static void log(String message)
    {
        LogUtils.log(message);
    }

    public static void logWithTag(String tag,String message)
    {
        LogUtils.log(tag, message);
    }


    public static void configure(boolean swtich){
        LogUtils.getConfig().setLogSwitch(HaniDebugger.enabled).setConsoleSwitch(swtich).setLogFilter('v').setGlobalTag("llc").apply();
    }

}
