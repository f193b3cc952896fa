/*
 * Supplies fallback implementations of the five callbacks that ImjConfiguration.Builder uses for
 * any slot it was not given. Every factory method returns a new anonymous instance whose methods
 * only write a debug line through Log4Android. Traffic counts, exceptions, log uploads, sync
 * markers and heartbeat events therefore show up in the log but are otherwise dropped.
 */
package com.talvetra.framework.imjson;

import com.talvetra.mmutil.log.Log4Android;

public class DefaultConfigurationFactory {

    public static ImjTrafficCounter defaultTrafficCounter() {
        return new ImjTrafficCounter() {
            @Override
            public void addImjBytes(long paramLong) {
                Log4Android.getInstance().debug((Object)("Default ImjTrafficCounter : addImjBytes " + paramLong));
            }

            @Override
            public void addPipoBytes(long paramLong) {
                Log4Android.getInstance().debug((Object)("Default ImjTrafficCounter : addPipoBytes " + paramLong));
            }
        };
    }

    public static ExceptionCatcher defaultExceptionCatcher() {
        return new ExceptionCatcher() {
            @Override
            public String saveException(Throwable paramThrowable) {
                Log4Android.getInstance().debug((Object)("Default ExceptionCatcher : saveException " + paramThrowable.getMessage()));
                // Returns an empty string in place of whatever identifier a real catcher would
                // produce, so callers always get a non-null value. Because getMessage() is called
                // first, a null throwable throws NullPointerException here.
                return "";
            }

            @Override
            public String saveWarnException(Throwable paramThrowable) {
                Log4Android.getInstance().debug((Object)("Default ExceptionCatcher : saveWarnException " + paramThrowable.getMessage()));
                return "";
            }
        };
    }

    public static LogUploader defaultLogUploader() {
        return new LogUploader() {
            @Override
            public void upload(String paramString) throws Exception {
                // The text to upload is ignored and not logged; only this fixed line is written,
                // and nothing is thrown despite the throws clause.
                Log4Android.getInstance().debug((Object)"Default UncaughtExceptionHandler");

            }
        };
    }

    public static ImjTrafficSyncCounter defaultTrafficSyncCounter() {
        return new ImjTrafficSyncCounter() {
            @Override
            public void beginSyn() {
                Log4Android.getInstance().debug((Object) "Default ImjTrafficSyncCounter : beginSyn");
            }

            @Override
            public void endSyn() {
                Log4Android.getInstance().debug((Object) "Default ImjTrafficSyncCounter : endSyn");
            }
        };
    }

    public static ImjHeartBeatEventCallback defaultHeartBeatEventCallback() {
        return new ImjHeartBeatEventCallback() {
            @Override
            public void onHeartBeat() {
                Log4Android.getInstance().debug((Object) "Default ImjHeartBeatEventCallback : onHeartBeat");
            }

            @Override
            public void onReachASteadyHeart(int paramInt) {
                Log4Android.getInstance().debug((Object) ("Default ImjHeartBeatEventCallback : onReachASteadyHeart " + paramInt));
            }
        };
    }
}
