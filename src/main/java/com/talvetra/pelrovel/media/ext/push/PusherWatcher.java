/*
 * Declares three pusher callbacks, changed, ready and started, each receiving the affected pusher.
 */
package com.talvetra.pelrovel.media.ext.push;

import com.talvetra.pelrovel.media.ext.push.base.IPusher;

public interface PusherWatcher {
    void onPusherChanged(IPusher pusher);

    void onPusherReady(IPusher pusher);

    void onPusherStarted(IPusher pusher);
}
