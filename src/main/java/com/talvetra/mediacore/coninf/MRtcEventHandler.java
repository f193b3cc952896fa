package com.talvetra.mediacore.coninf;

/**
 * Events of a link-mic session.
 */
public interface MRtcEventHandler {
    default void onJoinChannelSuccess(String channelName, long uid, int elapsed) {
    }

    default void onJoinChannelfail(String channelName, long uid, int elapsed) {
    }

    default void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) {
    }

    default void onUserMuteAudio(int uid, boolean muted) {
    }

    default void onUserMuteVideo(int uid, boolean muted) {
    }

    default void onUserOffline(long uid, int reason) {
    }

    default void onAudioMixingFinished() {
    }

    default void onConnectionLost() {
    }

    default void onWarning(int warning) {
    }

    default void onError(int error) {
    }
}
