/*
 * Base for live-room controllers that hold a decorated player. It reports whether recording is
 * possible, unmutes players through the shared PlayerManager when the activity starts, and hands a
 * media-data callback to the underlying player. Both player checks look at mPlayer.getRawPlayer()
 * and succeed only when that raw player is an IjkPlayer. mPlayer stays null until something
 * assigns it.
 */
package com.talvetra.pelrovel.gui.activities.live.palyer;

import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.player.IjkPlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class AbsPlayerLiveController extends AbsLiveController {

    protected DecoratePlayer mPlayer;

    protected IPlayerLiveControllerListener mListener;

    public void setListener(IPlayerLiveControllerListener listener) {
        this.mListener = listener;
    }

    public AbsPlayerLiveController(ILiveActivity activity) {
        super(activity);
    }

    /**
     * Yields true only when the raw player is an IjkPlayer. A null mPlayer or any other player
     * type yields false.
     */
    public boolean canRecoder() {
        if (mPlayer == null) {
            return false;
        }

        if (mPlayer == null) {
            return false;
        }

        if (mPlayer.getRawPlayer() instanceof IjkPlayer) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Unmutes every player the singleton manager tracks each time the activity starts.
        PlayerManager.getInstance().mutePlayers(false);
    }

    public void setMediaDataCallBack(IjkMediaPlayer.MediaDateCallback mediaDataCallBack) {
        // Does nothing when there is no player or no raw player yet, so an early call is dropped
        // rather than kept.
        if (mPlayer == null || mPlayer.getRawPlayer() == null) {
            return;
        }
        if (mPlayer.getRawPlayer() instanceof IjkPlayer) {
            ((IjkPlayer) mPlayer.getRawPlayer()).setMediaDataCallBack(mediaDataCallBack);
        }
    }
}
