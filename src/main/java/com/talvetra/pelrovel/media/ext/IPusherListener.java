/*
 * Callbacks a pusher uses to report its lifecycle, from prepared and started through errors,
 * reconnects and resumes to stopped and closed, each passing the pusher itself.
 */
package com.talvetra.pelrovel.media.ext;

import com.talvetra.pelrovel.media.ext.push.base.IPusher;

public interface IPusherListener {
    void onPusherPrepared(IPusher pusher);

    void onPusherStarted(IPusher pusher);

    void onPusherStopped(IPusher pusher);

    void onPusherError(IPusher pusher);

    void onPusherStopped2(IPusher pusher);

    /**
     * A stop on the way to another pusher.
     */
    default void onPusherSwitched(IPusher pusher) {
        onPusherStopped2(pusher);
    }

    void onPusherReconnecting(IPusher pusher);

    void onPusherResumed(IPusher pusher);

    void onPusherClosed(IPusher pusher);
}
