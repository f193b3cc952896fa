/*
 * Feeds a DelaySyncPresenter from a decorated live player. JSON side data becomes the newest SEI
 * string, and player state changes and raw-player swaps decide whether the stream counts as valid
 * and whether delay alignment is ignored. The constructor attaches the presenter with delays
 * ignored; setPlayer then recomputes both flags from the real player. reset drops the player
 * listeners, and release also detaches the presenter, which clears every pending task.
 */
package com.talvetra.pelrovel.gui.activities.live.delaysync;

import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;

public class DelaySyncController extends AbsLiveController implements IDelaySyncView, DecoratePlayer.OnRawPlayerChangeListener, IPlayer.JsonDateCallback, IPlayer.PlayerListener {

    DecoratePlayer mPlayer;
    DelaySyncPresenter mPresenter = new DelaySyncPresenter();

    public DelaySyncController(ILiveActivity liveActivity) {
        super(liveActivity);
        mPresenter.attachView(this);
        mPresenter.setIgnoreDelay(true);

        if (getLiveData().isPublish()) {
            mPresenter.setStreamValid(true);
        }

    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        if (getLiveData().isPublish()) {
            mPresenter.setStreamValid(true);
        }
    }

    /**
     * Replacing a player first unregisters this controller from the old one, so callbacks from a
     * stale player stop updating the presenter.
     */
    public void setPlayer(DecoratePlayer player) {
        if (mPlayer != null) {
            this.clearPlayer();
        }
        mPlayer = player;
        mPlayer.addJsonDataCallback(this);
        mPlayer.addListener(this);
        mPlayer.registerOnRawPlayerChangeListener(this);

        // The stream counts as valid only when the player's state is 3, the same value
        // onStateChanged checks for Ijk players.
        mPresenter.setStreamValid(mPlayer.getState() == 3);
        mPresenter.setIgnoreDelay((mPlayer.getRawPlayer() == null || !(mPlayer.getRawPlayer() instanceof IjkLivePlayer))); //自定义播放器忽略延迟同步
    }

    private void clearPlayer() {
        if (mPlayer != null) {
            mPlayer.removeJsonDataCallback(this);
            mPlayer.removeListener(this);
            mPlayer.unregisterOnRawPlayerChangeListener(this);
            mPlayer = null;
        }
    }

    @Override
    public void reset() {
        super.reset();
        clearPlayer();
    }

    @Override
    public void release() {
        super.release();
        clearPlayer();
        if (mPresenter != null) {
            mPresenter.detachView(false);
        }
    }

    @Override
    public void onCallback(String s) {
        // The match is exact string equality, so only this precise payload is dropped. Anything
        // else is forwarded, and the helper discards empty strings itself.
        if ("{\"mid\":\"\",\"has\":[]}".equals(s)) {
            //过滤一下一直回调的无效json
            return;
        }
        mPresenter.updateNewestSEI(s);
    }

    @Override
    public void onRawPlayerChange(ILivePlayer player) {
        if (player == null) {
            return;
        }
        // An OnlinePlayer always counts as valid with delays ignored, so its tasks run as soon as
        // they are posted; any other raw player uses its current state and turns delay alignment
        // on.
        if (!(player instanceof OnlinePlayer)) {
            mPresenter.setStreamValid(mPlayer.getState() == 3);
            mPresenter.setIgnoreDelay(false);
        } else {
            mPresenter.setStreamValid(true);
            mPresenter.setIgnoreDelay(true);
        }
        if (mPlayer != null) {
            mPlayer.addListener(this);
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        if (mPlayer == null || mPlayer.getRawPlayer() == null) {
            mPresenter.setStreamValid(false);
            return;
        }
        // Only Ijk players update validity on state changes; for other players the value set in
        // onRawPlayerChange stays.
        if (mPlayer.getRawPlayer() instanceof IjkLivePlayer) {
            mPresenter.setStreamValid(newState == 3);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }
}
