package com.talvetra.pelrovel.media.player.render;

/**
 * A view that shows what a player (T) decodes or a streamer (T) previews.
 */
public interface IPlayerRender<T> {

    void setPlayerWithSize(T player, int videoWidth, int videoHeight);

    void onVideoSizeChanged(T player, int width, int height, int sarNum, int sarDen);

    void setOption(int category, int value);

    void reset();

    void release();

    default void setPlayer(T player) {
        setPlayerWithSize(player, 0, 0);
    }

    default void onPrepared(T player) {
    }

    /**
     * A new preview size rebinds the player at that size.
     */
    default void updatePreviewSize(T player, int width, int height) {
        setPlayerWithSize(player, width, height);
    }

    default void attach(T player, int width, int height) {
        setPlayerWithSize(player, width, height);
    }

    default void bind(T player, int width, int height) {
        setPlayerWithSize(player, width, height);
    }

    default void bindPlayer(T player, int width, int height) {
        setPlayerWithSize(player, width, height);
    }

    default void setProperty(int category, int value) {
        setOption(category, value);
    }

    default void unbindPlayer() {
        reset();
    }
}
