/*
 * Drives the audience side of a battle royale link. onBind creates the presenter and the window
 * manager, starts the manager and hooks a JSON data callback onto the player. Each SEI string from
 * the player goes through seiHandler, which accepts only position data of SEI type 100 and passes
 * its stream list to the manager. A survivor-stop event delivered through the presenter is
 * forwarded to the Listener. onUnbind detaches the presenter, stops the manager and removes the
 * callback, so bind and unbind come in pairs.
 */
package com.talvetra.pelrovel.connect.battleRoyale.audience;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;

public class BattleRoyaleAudienceConnectController extends BaseAudienceConnectController implements IBattleRoyaleAudiencePresenterView, ILivePlayer.OnVideoSizeChangedListener {

    private BattleRoyaleAudiencePresenter presenter;
    private BattleRoayleAudienceConnectManager connectManager;
    private Listener listener;

    public interface Listener {
        void onConnectStop();
    }

    public BattleRoyaleAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView container) {
        presenter = new BattleRoyaleAudiencePresenter();
        presenter.attachAudienceView(this);
        connectManager = new BattleRoayleAudienceConnectManager(container, this);
        // onStart arms the manager's one-shot layout reset. It runs before the callback is
        // registered, so the first multi-stream position update cannot arrive while the flag is
        // still unset.
        connectManager.onStart();
        mPlayer.addJsonDataCallback(jsonDataCallback);
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }

    @Override
    public void onSurvivorStop() {
        if (listener != null) {
            listener.onConnectStop();
        }
    }

    @Override
    protected void onUnbind() {
        if (presenter != null) {
            presenter.detachView(false);
        }
        if (connectManager != null) {
            connectManager.onStop();
        }
        // Removes the same callback instance registered in onBind, so no more SEI reaches the
        // manager after it has stopped.
        mPlayer.removeJsonDataCallback(jsonDataCallback);
    }

    IPlayer.JsonDateCallback jsonDataCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String sei) {
            seiHandler.handleSei(sei);
        }
    };

    /**
     * These hooks do three things: two positions count as equal when SeiUtil.isPositionEquals says
     * so, data is accepted only when its SEI type is 100, and accepted data is routed to
     * onSeiPosition.
     */
    SeiHandler seiHandler = new SeiHandler() {

        @Override
        protected boolean isSeiEquals(OnlineMediaPosition p1, OnlineMediaPosition p2) {
            return SeiUtil.isPositionEquals(p1, p2);
        }

        @Override
        protected boolean isValidSei(OnlineMediaPosition data) {
            return SeiUtil.getSeiType(data) == 100;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition data) {
            onSeiPosition(data);
        }
    };

    private void onSeiPosition(OnlineMediaPosition data) {
        // Data without info or without a stream list is dropped here, so the manager never gets a
        // null list along this path.
        if (data.getInfo() == null || data.getInfo().getHas() == null) {
            return;
        }
        if (connectManager != null) {
            connectManager.updateMediaPositions(data.getInfo().getHas());
        }
    }
    @Override
    public void sizeChange(int width, int height) {
        Flow.getInstance().logFlow(getClass(),"sizeChange:width:" +width+",height:"+height);
        // The container's video info is reset to 352 by 640 with the player's rect only for a
        // 540-wide frame whose height is 402 or 404. The player is laid out again for any size
        // whenever it exists.
        if (width ==540&&(height==402||height ==404)){
            mWindowContainerView.setVideoInfo(352, 640, mPlayer.getPlayerRect());
        }
        if (mPlayer != null) {
            mPlayer.forceLayout();
        }
    }
    /**
     * Only one listener is held. A later call replaces the earlier one, and passing null turns off
     * the stop notification.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
