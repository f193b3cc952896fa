package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/SdkConfigBridgerImpl; obtained through BridgeManager.
 */
public interface SdkConfigBridger {

    String getProperty(String key, String defaultValue);

    boolean equalProperty(String key, String defaultValue);

    int getImRoleType();
}
