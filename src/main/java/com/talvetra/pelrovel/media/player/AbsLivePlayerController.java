/*
 * Extends the auto-hiding controller with live playback hooks. onStateChanged maps player state
 * numbers to three abstract callbacks before the parent shows controls. A network subscriber,
 * registered only while the view is attached to a window, reacts when the player is in state -1.
 * getPlayer casts the stored player to ILivePlayer, so setPlayer must receive one.
 */
package com.talvetra.pelrovel.media.player;

import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;

public abstract class AbsLivePlayerController extends AbsToggleShowPlayerController {
    /**
     * Becomes true on state 2 or on the first state 1, and is never reset.
     */
    boolean started = false;

    public AbsLivePlayerController(Context context) {
        super(context);
    }

    public AbsLivePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLivePlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits network events to the time the
        // view is in a window.
        networkSubscriber.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        networkSubscriber.unregister();

    }

    @Override
    public void onStateChanged(int oldState, int state) {
        if (state == 2) {
            started = true;
        }

        // The first state 1 seen before any state 2 is swallowed: no hook runs and the parent does
        // not show controls. For example, setPlayer on a player already in state 1 does nothing,
        // and a later state 1 calls onPlaybackStopped and shows controls.
        if (!started && state == 1) {
            started = true;
            return;
        }
        // States 4 and 1 count as stopped and -1 as an error; every other value, including 0, 2,
        // 3, 5 and 6, counts as started.
        if (state == 4 || state == 1) {
            onPlaybackStopped();
        } else if (state == -1) {
            onPlaybackError();
        } else {
            onPlaybackStarted();
        }
        super.onStateChanged(oldState, state);
    }

    @Override
    public ILivePlayer getPlayer() {
        return (ILivePlayer) player;
    }

    protected abstract void onPlaybackStopped();

    protected abstract void onPlaybackError();

    protected abstract void onPlaybackStarted();


    /***************网络切换处理******************/


    NetworkSubscriber networkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent event) {
            if (getPlayer() != null) {
                // Acts only while the player is in state -1: net type -1 reports the error again
                // and net type 1 restarts playback; other cases are ignored.
                if (event.getNetType() == -1 && getPlayer().getState() == -1) {
                    onPlaybackError();
                } else if (event.getNetType() == 1 && getPlayer().getState() == -1) {
                    getPlayer().restartPlay();
                }
            }
        }
    };
}
