package com.talvetra.pelrovel.bridge;

import org.json.JSONObject;

/**
 * Implemented by bridge/impl/PelrovelChainBridgerImpl; obtained through BridgeManager.
 */
public interface PelrovelChainBridger {

    String start(String key);

    void startStep(String key, String step);

    void end(String key, String traceId);

    void end(String key);

    void endStep(String key, String step);

    String getTraceId(String key);

    int getStepIndex(String key);

    void clear();

    void onStop();

    boolean isNeedFreshConfig();

    void removeKey(String key);

    void refreshConfig(JSONObject jsonObject);

    String launchStart(String key);

    void launchStartStep(String key, String step);

    void launchEnd(String key, String traceId);

    void launchEndStep(String key, String step);

    String whichLaunchKey();
}
