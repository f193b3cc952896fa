/*
 * Wraps the Android MediaPlayer with an integer state and a set of state listeners. The
 * constructor installs internal info, prepared, error and completion listeners through super. The
 * overridden public setters only store caller listeners, which the internal ones call after
 * updating the state. The states are 0 after construction, reset and release; 2 when prepared or
 * stopped while active; 3 on start or buffering end; 4 on buffering start; 5 on pause; 6 on
 * completion; and -1 on error.
 */
package com.talvetra.pelrovel.media.player;

import android.media.MediaPlayer;

import java.util.HashSet;

public class CommMediaPlayer extends MediaPlayer implements IMediaPlayer {


    private static final String TAG = IjkPlayer.class.getName();

    /**
     * Field initializers run before the constructor body, so setState(0) in initListeners sees 0
     * and notifies no one.
     */
    private int state = 0;


    public CommMediaPlayer() {
        initListeners();
    }


    MediaPlayer.OnInfoListener infoListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnCompletionListener completionListener;

    protected void initListeners() {
        setState(0);
        // super is required here, because the overridden setters only store caller listeners and
        // would leave the internal tracking uninstalled.
        super.setOnInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer ijkMediaPlayer, int i, int i1) {
                switch (i) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        setState(4);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // Buffering end returns to 3 only from 4, so a state set while buffering,
                        // such as -1, is kept.
                        if (state == 4) {
                            setState(3);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        break;
                }
                if (infoListener != null) {
                    // The caller's return value is passed through; without a caller listener,
                    // false is returned.
                    return infoListener.onInfo(ijkMediaPlayer, i, i1);
                }
                return false;
            }
        });
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer ijkMediaPlayer) {
                setState(2);
                if (preparedListener != null) {
                    preparedListener.onPrepared(ijkMediaPlayer);
                }
            }
        });

        super.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(-1);
                if (errorListener != null) {
                    return errorListener.onError(mp, what, extra);
                }
                return false;
            }
        });
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer ijkMediaPlayer) {
                setState(6);
                if (completionListener != null) {
                    completionListener.onCompletion(ijkMediaPlayer);
                }
            }
        });
    }


    @Override
    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }


    @Override
    public boolean isActive() {
        // States -1, 0 and 1 count as inactive; every other value counts as active.
        return state != -1 && state != 0 && state != 1;
    }

    protected void setState(int state) {
        // Listeners are notified only on a real change, so two calls of setState(3) give one
        // callback. HashSet iteration order is unspecified, and a listener that adds or removes
        // listeners during the callback makes the loop throw ConcurrentModificationException.
        if (this.state != state) {
            int oldState = this.state;
            this.state = state;
            for (StateListener stateListener : stateListeners) {
                stateListener.onStateChanged(oldState, this.state);
            }
        }
    }


    /**
     * #############状态监听#############
     */
    private HashSet<StateListener> stateListeners = new HashSet<>();

    @Override
    public void addStateListener(StateListener onStateChangeListener) {
        // HashSet ignores a listener that is already registered.
        stateListeners.add(onStateChangeListener);

    }

    @Override

    public void removeStateListener(StateListener onStateChangeListener) {
        stateListeners.remove(onStateChangeListener);

    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // The state is set after the super call, so an IllegalStateException from super leaves the
        // state unchanged.
        setState(3);
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        setState(5);
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        // Stopping from 5 moves to 2, while stopping from 0 stays at 0.
        if (isActive()) {
            setState(2);
        }
    }

    @Override
    public void release() {
        super.release();
        // Moving to 0 notifies listeners unless the state was already 0.
        setState(0);
    }

    @Override
    public void reset() {
        super.reset();
        setState(0);
    }


    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getPlayerType() {
        // The player type is always reported as 0.
        return 0;
    }

}
