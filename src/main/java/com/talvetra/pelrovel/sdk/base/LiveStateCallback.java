package com.talvetra.pelrovel.sdk.base;

/**
 * State of one live session, reported by Momolive and its screen recorder controller to
 * MomoLiveSDK. Codes are the MomoLiveCallback codes.
 */
public interface LiveStateCallback {
    void onShowOpenDialog(String roomId, String name, String avatar);

    void onStart();

    void onStop();

    void onError(int code);

    void onShowStopDialog();

    /**
     * A room event from the presenter (10001 to 10005) ends the session as an error.
     */
    default void onStateChanged(int code) {
        onError(code);
    }

    /**
     * The screen push is ready: the host is asked to open the room.
     */
    default void onLiveStart(String roomId, String name, String avatar) {
        onShowOpenDialog(roomId, name, avatar);
    }

    default void onLiveStop() {
        onStop();
    }

    default void onLiveError(int code) {
        onError(code);
    }

    /**
     * A push error or the user leaving on a mobile network stops the live.
     */
    default void onLiveInterrupt() {
        onStop();
    }

    /**
     * The host wants to finish while the live runs: the stop dialog asks first.
     */
    default void onRequestFinish() {
        onShowStopDialog();
    }
}
