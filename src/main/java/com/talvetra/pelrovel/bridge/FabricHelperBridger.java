package com.talvetra.pelrovel.bridge;

import android.content.ContentValues;

/**
 * Implemented by bridge/impl/FabricHelperBridgerImpl; obtained through BridgeManager.
 */
public interface FabricHelperBridger {

    void traceUserSession(String channel, String type);

    void logEvent(String eventName, ContentValues attributes, Object... params);

    void logException(Throwable throwable);

    void logCustom(String eventName);

    void logEventAppUpdate(String channel);
}
