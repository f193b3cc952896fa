/*
 * Runs the audience side of a live-together room while bound to a player. onBind creates a
 * presenter that reacts to PK link-stop messages and a view manager that lays out the connect
 * windows, and onUnbind removes the player hooks that onBind installed. Player JSON data flows
 * into an SEI handler that keeps only type 104 payloads and hands their position entries to the
 * view manager. Video size reports go through sizeChange, and a successful join may unmute the
 * local microphone.
 */
package com.talvetra.pelrovel.connect.liveTogether.audience;

import android.view.SurfaceView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;

public class LiveTogetherAudienceConnectController extends BaseAudienceConnectController implements
        ILiveTogetherAudienceConnectPresenterView, ILivePlayer.ConnectListener, ILivePlayer.OnVideoSizeChangedListener {

    private LiveTogetherAudienceConnectViewManager viewManager;
    private LiveTogetherAudienceConnectPresenter presenter;

    public LiveTogetherAudienceConnectController(ILiveActivity activity) {
        super(activity);
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {
        // Every bind builds a fresh presenter and view manager, so nothing carries over from an
        // earlier bind. onStart puts the manager into its SEI-pending state before the data
        // callback is registered.
        presenter = new LiveTogetherAudienceConnectPresenter();
        presenter.bindView(this);
        viewManager = new LiveTogetherAudienceConnectViewManager(windowContainerView, this);
        viewManager.onStart();
        mPlayer.addJsonDataCallback(jsonDataCallback);
        //先清除旧的监听
        mPlayer.setOnVideoSizeChanged(null);
        mPlayer.setOnVideoSizeChanged(this);
        PelrovelLog.debug("spr_ypt", "LiveTogetherAudienceConnectController onBind()");
    }

    @Override
    protected void onUnbind() {
        // The null checks allow an unbind that had no bind before it. Detaching the presenter also
        // unregisters its link-stop subscriber.
        if (presenter != null) {
            presenter.detachView(false);
        }
        if (viewManager != null) {
            viewManager.onStop();
        }
        mPlayer.removeJsonDataCallback(jsonDataCallback);
        //移除connectlistener
        mPlayer.setConnectListener(null);
        mPlayer.setCustomLayout(null);
        mPlayer.setOnVideoSizeChanged(null);
        PelrovelLog.debug("spr_ypt", "LiveTogetherAudienceConnectController onUnbind()");
    }

    @Override
    public void updateWindow(final int stopType, final int pkResult, final String pkResultStarid, long rewardPunishmentTime, int pkType) {
        // All arguments are ignored. Each link-stop the presenter forwards, which is only pk type
        // 4, just posts a connect mode change of 1.
        AudienceModeManagerEvents.postConnectModeChange(1);
    }

    @Override
    public void onConnected(boolean isConnect) {

    }

    @Override
    public void onDisConnected(boolean isPause, int from) {

    }

    @Override
    public void onChannelAdd(int channelId, SurfaceView surfaceView) {

    }

    @Override
    public void onChannelRemove(int channelId) {

    }

    @Override
    public void onTrySwitchPlayer(int type) {

    }

    @Override
    public void sizeChange(int width, int height) {
        Flow.getInstance().logFlow(getClass(), "sizeChange:width:" + width + ",height:" + height);
        //540x402和540x404的画面按352x640布局
        if (width == 540 && (height == 402 || height == 404)) {
            mWindowContainerView.setVideoInfo(352, 640, mPlayer.getPlayerRect());
        }

        if (mPlayer == null) {
            return;
        }

        // This runs for every reported size, whether or not the size was remapped above.
        mPlayer.forceLayout();
    }

    @Override
    public void onJoinSuccess(long uid) {
        // Maps the current user to its Agora-side id. The local microphone is unmuted only when
        // the raw player is an AbsOnlinePlayer and the joined uid equals that id. For example,
        // mapped id "123" with uid 123 unmutes, while any other uid leaves audio as it was.
        String agoraUserId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (mPlayer != null &&
                mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            if (agoraUserId != null && agoraUserId.equals(String.valueOf(uid))) {
                ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setLocalAudioMute(false);
            }
        }
    }

    @Override
    public void onJoinFail(long errorCode) {

    }

    IPlayer.JsonDateCallback jsonDataCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String dataBuffer) {
            // Each data string goes to seiHandler unchanged.
            seiHandler.handleSei(dataBuffer);
        }
    };

    SeiHandler seiHandler = new SeiHandler() {
        @Override
        protected boolean isValidSei(OnlineMediaPosition sei) {
            // Only payloads whose SeiUtil type is 104 are accepted, and SeiUtil.isSeiEquals below
            // decides whether two payloads count as equal.
            return SeiUtil.getSeiType(sei) == 104;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition sei) {
            handleOnlinePosition(sei);
        }

        @Override
        protected boolean isSeiEquals(OnlineMediaPosition lastSei, OnlineMediaPosition newSei) {
            return SeiUtil.isSeiEquals(lastSei, newSei);
        }
    };

    private void handleOnlinePosition(OnlineMediaPosition seiPostion) {
        // Payloads without info or a user id are dropped. Otherwise the whole entry list goes to
        // the view manager, which acts on it only while its SEI is pending.
        if (seiPostion.getInfo() != null && seiPostion.getInfo().getUserId() != null) {
            if (viewManager != null) {
                viewManager.updateMediaPositions(seiPostion.getInfo().getHas());
            }
        }
    }
}
