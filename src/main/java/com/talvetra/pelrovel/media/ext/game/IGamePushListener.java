package com.talvetra.pelrovel.media.ext.game;

/**
 * Game screen push events. The pusher reports the screen capture answer, a stop and an exit; the
 * live controller listens to start, stop and error.
 */
public interface IGamePushListener {

    void onPushStart(boolean status);

    void onPushStop();

    void onPushError();

    /**
     * Granted capture is the push start; a refusal is a failed start.
     */
    default void onScreenCaptureResult(boolean granted) {
        onPushStart(granted);
    }

    default void onPushStopped() {
        onPushStop();
    }

    /**
     * The user chose to leave after a push error.
     */
    default void onExit() {
        onPushError();
    }
}
