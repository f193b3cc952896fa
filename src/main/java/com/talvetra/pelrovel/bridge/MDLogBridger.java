package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/MDLogBridgerImpl; obtained through BridgeManager.
 */
public interface MDLogBridger {

    void blockError(String blockName);

    void event(String eventId, String des, String action, String action2, String action3);

    void printErrStackTrace(String tag, Throwable t);

    void f(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg);

    void v(String tag, String msg);

    void printErrStackTrace(String tag, Throwable t, String msg, Object... params);

    void f(String tag, String msg, Object... params);

    void e(String tag, String msg, Object... params);

    void w(String tag, String msg, Object... params);

    void i(String tag, String msg, Object... params);

    void d(String tag, String msg, Object... params);

    void v(String tag, String msg, Object... params);
}
