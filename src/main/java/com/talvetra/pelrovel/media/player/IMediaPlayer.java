package com.talvetra.pelrovel.media.player;

/**
 * A media player that reports its int state to listeners.
 */
public interface IMediaPlayer {

    boolean isActive();

    int getState();

    int getPlayerType();

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    interface StateListener {
        void onStateChanged(int oldState, int newState);
    }
}
