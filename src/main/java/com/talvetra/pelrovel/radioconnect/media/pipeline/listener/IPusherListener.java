package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * A pusher's life: prepared, started, paused and resumed, stopped, released; the publisher's
 * names forward from the ones the pushers report with.
 */
public interface IPusherListener {

    void onPusherPrepared(IPusher pusher);

    void onPusherStarted(IPusher pusher);

    void onPusherResumed(IPusher pusher);

    void onPusherPaused(IPusher pusher);

    void onPusherStopped(IPusher pusher);

    void onPusherReleased(IPusher pusher);

    void onPusherCancelled(IPusher pusher);

    void onPushSuccess(IPusher pusher);

    default void onCreated(IPusher pusher) {
        onPusherPrepared(pusher);
    }

    default void onStarted(IPusher pusher) {
        onPusherStarted(pusher);
    }

    default void onPushStarted(IPusher pusher) {
        onPushSuccess(pusher);
    }

    default void onResumed(IPusher pusher) {
        onPusherResumed(pusher);
    }

    default void onPaused(IPusher pusher) {
        onPusherPaused(pusher);
    }

    default void onStopped(IPusher pusher) {
        onPusherStopped(pusher);
    }

    default void onReleased(IPusher pusher) {
        onPusherReleased(pusher);
    }

    default void onReleaseError(IPusher pusher) {
        onPusherCancelled(pusher);
    }
}
