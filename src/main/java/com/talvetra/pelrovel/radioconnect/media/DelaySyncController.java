/*
 * Connects a DecorateRadioPlayer to a DelaySyncPresenter. SEI JSON strings from the player go to
 * the presenter, and the presenter's stream-valid and ignore-delay flags follow the player's state
 * and the kind of inner player it holds. bindRadioPlayer registers three callbacks on the wrapper,
 * which unbindRadioPlayer, reset and release remove.
 */
package com.talvetra.pelrovel.radioconnect.media;

import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.delaysync.DelaySyncPresenter;
import com.talvetra.pelrovel.gui.activities.live.delaysync.IDelaySyncView;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;

public class DelaySyncController extends AbsLiveController implements IDelaySyncView, IPlayer.JsonDateCallback, IPlayer.PlayerListener, DecorateRadioPlayer.OnRawPlayerChangeListener {

    DecorateRadioPlayer radioPlayer;

    DelaySyncPresenter presenter = new DelaySyncPresenter();

    public DelaySyncController(ILiveActivity activity) {
        super(activity);
        presenter.attachView(this);
        // Delay is ignored until a player is bound, and a publishing session counts its stream as
        // valid from the start.
        presenter.setIgnoreDelay(true);

        if (getLiveData().isPublish()) {
            presenter.setStreamValid(true);
        }
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        if (getLiveData().isPublish()) {
            presenter.setStreamValid(true);
        }
    }

    public void bindRadioPlayer(DecorateRadioPlayer radioPlayer) {
        if (this.radioPlayer != null) {
            unbindRadioPlayer();
        }

        this.radioPlayer = radioPlayer;
        this.radioPlayer.addJsonDataCallback(this);
        this.radioPlayer.addListener(this);
        this.radioPlayer.addRawPlayerChangeListener(this);

        // The stream is valid only while the wrapper reports state 3, and it reports 0 with no
        // inner player. The delay is honoured only for an IjkRadioLivePlayer.
        presenter.setStreamValid(this.radioPlayer.getState() == 3);
        presenter.setIgnoreDelay(this.radioPlayer.getRawPlayer() == null || !(this.radioPlayer.getRawPlayer() instanceof IjkRadioLivePlayer));
    }

    private void unbindRadioPlayer() {
        if (radioPlayer != null) {
            radioPlayer.removeJsonDataCallback(this);
            radioPlayer.removeListener(this);
            radioPlayer.removeRawPlayerChangeListener(this);
            radioPlayer = null;
        }
    }

    @Override
    public void reset() {
        super.reset();
        unbindRadioPlayer();
    }

    @Override
    public void release() {
        super.release();
        unbindRadioPlayer();
        if (presenter != null) {
            presenter.detachView(false);
        }
    }

    @Override
    public void onCallback(String data) {
        // skip SEI payloads that carry no data
        if ("{\"mid\":\"\",\"has\":[]}".equals(data)) {
            return;
        }
        presenter.updateNewestSEI(data);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

        if (radioPlayer == null || radioPlayer.getRawPlayer() == null) {
            presenter.setStreamValid(false);
            return;
        }

        // Only an IjkRadioLivePlayer changes validity here; other inner players keep the flag set
        // elsewhere.
        if (radioPlayer.getRawPlayer() instanceof IjkRadioLivePlayer) {
            presenter.setStreamValid(newState == 3);
        }

    }


    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onRawPlayerChanged(ILivePlayer player) {
        if (player == null) {
            return;
        }

        // An OnlineRadioPlayer is always valid with the delay ignored. Any other player takes
        // validity from the current state and honours the delay.
        if (player instanceof OnlineRadioPlayer) {
            presenter.setStreamValid(true);
            presenter.setIgnoreDelay(true);
        } else {
            presenter.setStreamValid(radioPlayer.getState() == 3);
            presenter.setIgnoreDelay(false);
        }

        // The wrapper forwards addListener only to the current inner player, so registration is
        // repeated for the new one.
        if (radioPlayer != null) {
            radioPlayer.addListener(this);
        }
    }
}
