package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * Told when a pusher has set up its pipeline, before it starts.
 */
public interface ISettingListener {

    void onSetting(IPusher pusher);

    default void onPusherReady(IPusher pusher) {
        onSetting(pusher);
    }
}
