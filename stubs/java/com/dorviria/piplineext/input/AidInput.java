package com.dorviria.piplineext.input;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the media engine's player input (a video or picture played into the pipeline):
 * only its player callback is used by the app.
 */
public class AidInput {

    /**
     * Player events. The short names are the same callbacks as the long ones.
     */
    public interface OnPlayerStateCallback {
        default void a(IMediaPlayer player) {
            onPrepared(player);
        }

        default void b(IMediaPlayer player) {
            onCompletion(player);
        }

        default void a(IMediaPlayer player, int code) {
            onError(player, code);
        }

        default void b(IMediaPlayer player, int code) {
            onInfo(player, code);
        }

        default void a(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
            onVideoSizeChanged(player, width, height, sarNum, sarDen);
        }

        default void onPrepared(IMediaPlayer player) {
        }

        default void onCompletion(IMediaPlayer player) {
        }

        default void onError(IMediaPlayer player, int code) {
        }

        default void onInfo(IMediaPlayer player, int code) {
        }

        default void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
        }
    }
}
