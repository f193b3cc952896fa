package com.talvetra.pelrovel.bridge;

import android.app.Activity;

/**
 * Implemented by bridge/impl/MediaBridgerImpl; obtained through BridgeManager.
 */
public interface MediaBridger {

    void onPublishStart();

    void onPublishStop();

    void onPlayStart();

    void onPlayStop();

    boolean checkPublishCanResume(Activity activity);

    boolean checkPublishDonothing(Activity activity);

    boolean checkCloseVideoFloatOnActivityResume(Activity activity);
}
