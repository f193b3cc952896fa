package com.talvetra.pelrovel.media.ext;

import com.talvetra.pelrovel.media.ext.push.base.IPusher;

/**
 * Told when a pusher has set up its pipeline and before it starts, so the publisher can apply its
 * own settings to it.
 */
public interface ISettingListener {

    void onPusherSetting(IPusher pusher);

    default void onSetting(IPusher pusher) {
        onPusherSetting(pusher);
    }

    default void onSettingsReady(IPusher pusher) {
        onPusherSetting(pusher);
    }
}
