package com.talvetra.pelrovel.gui.activities.playback.view;

/**
 * The player of a playback and its state: -1 error, 0 idle, 2 prepared, 3 playing, 4 buffering,
 * 5 paused, 6 completed.
 */
public interface IPlaybackMediaPlayer {

    interface StateListener {
        void onStateChanged(int from, int to);
    }

    boolean isActive();

    int getPlayerType();

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void release();

    void reset();

    int getState();
}
