package com.talvetra.pelrovel.bridge;

import android.app.Activity;

/**
 * Implemented by bridge/impl/ShareBridgerImpl; obtained through BridgeManager.
 */
public interface ShareBridger {

    void logShowShareDialog();

    void sharePublishCircle(Activity activity, String remoteid, String roomDesc);
}
