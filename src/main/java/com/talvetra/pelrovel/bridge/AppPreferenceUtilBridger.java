package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/AppPreferenceUtilBridgerImpl; obtained through BridgeManager.
 */
public interface AppPreferenceUtilBridger {

    void saveUserPreference(String key, boolean value);

    String getNotifyRecommendLiveKey();

    String getNotifyLiveShareKey();
}
