/*
 * Audience-side controller for PK arena link mode. On bind it creates a presenter that turns IM
 * messages into calls on this class, builds the audience view manager, and subscribes to the
 * player's SEI JSON data and video-size changes. Presenter callbacks are forwarded to the view
 * manager, except that link stop types 2 and 3 post an audience mode event instead. SEI strings go
 * through seiHandler, and accepted positions pass their info content to the view manager as a user
 * id. On unbind, pending first-blood tasks are dropped, the presenter detaches, the view manager
 * is destroyed and the player callbacks are cleared.
 */
package com.talvetra.pelrovel.connect.pkarena.audience;

import android.os.Handler;
import android.view.SurfaceView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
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

import java.util.List;

public class PkArenaAudienceConnectController extends BaseAudienceConnectController implements IPkArenaAudienceConnectPresenterView, ILivePlayer.ConnectListener, ILivePlayer.OnVideoSizeChangedListener {
    private PkArenaAudienceConnectPresenter presenter;
    private PkArenaAudienceConnectViewManager viewManager;

    public PkArenaAudienceConnectController(ILiveActivity iLiveActivity) {
        super(iLiveActivity);
    }


    @Override
    public void onChannelAdd(int i, SurfaceView surfaceView) {
        
    }

    @Override
    public void onChannelRemove(int i) {

    }

    @Override
    public void onConnected(boolean b) {

    }


    @Override
    public void onDisConnected(boolean b, int i) {

    }

    /**
     * Unmutes local audio only when the raw player is an online player and the joined uid equals
     * this user's mapped id. Any other join is ignored.
     */
    @Override
    public void onJoinSuccess(long uid) {
        String myAgoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if (mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            if (myAgoraId != null && myAgoraId.equals(String.valueOf(uid))) {
                ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setLocalAudioMute(false);
            }
        }
    }

    @Override
    public void onJoinFail(long uid) {

    }

    @Override
    public void onTrySwitchPlayer(int i) {
        
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }


    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {
        // The presenter is attached, which registers its IM subscribers, before the view manager
        // is created.
        presenter = new PkArenaAudienceConnectPresenter();
        presenter.attachArenaView(this);
        viewManager = new PkArenaAudienceConnectViewManager(windowContainerView,this);
        viewManager.onArenaInit();
        resetState();
        mPlayer.addJsonDataCallback(seiCallback);
        mPlayer.setOnVideoSizeChanged(null);
        mPlayer.setOnVideoSizeChanged(this);
    }



    private void resetState() {

    }

    @Override
    protected void onUnbind() {
        PelrovelLog.debug("spr_ypt", "PkArenaAudienceConnectController onUnbind()");
        // Cancels any delayed first-blood show so that it cannot reach a destroyed view manager.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.detachView(false);
        }
        if (viewManager != null) {
            viewManager.onArenaDestroy();
        }
        mPlayer.removeJsonDataCallback(seiCallback);
        mPlayer.setConnectListener(null);
        mPlayer.setCustomLayout(null);
        mPlayer.setOnVideoSizeChanged(null);
    }

    @Override
    public void onUserChanged(String userId) {
        // A user change is handled as that user leaving the arena view.
        viewManager.onUserLeft(userId);
    }

    @Override
    public void onWindowLinkStart(String userId, String avatar, int windowPosition, int videoType) {
        viewManager.onWindowLinkStart(userId,avatar, windowPosition, videoType);
    }

    @Override
    public void onLinkSuccess(StarPkArenaLinkSuccessInfo info) {
        // The arena stored in the room profile is cleared once the link succeeds.
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            getLiveData().getProfile().setArena(null);
        }
        if (viewManager != null) {
            viewManager.onLinkSuccess(info);
        }
        // The link time arrives in seconds and is stored in ms for first-blood delays, so 3
        // becomes 3000.
        linkTimeMs = info.getLink_time() * 1000L;
    }

    /**
     * Created on the thread that builds the controller, and posts to that thread's Looper.
     */
    Handler handler = new Handler();
    /**
     * Delay for first-blood shows; it stays 5000 ms until the first link success replaces it.
     */
    long linkTimeMs = 5000;

    @Override
    public void onFirstBlood(final int action, final float multiple,final String gotoUrl, final String toast) {
        if (viewManager != null) {
            // Action 1 is shown after linkTimeMs. Any other action first cancels everything queued
            // on the handler, including a pending show, so a hide that arrives early stops the
            // badge from appearing later.
            if (action == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewManager.showFirstBloodAction(action,multiple,gotoUrl,toast);
                    }
                }, linkTimeMs);
            } else {
                handler.removeCallbacksAndMessages(null);
                viewManager.showFirstBloodAction(action,multiple,gotoUrl,toast);
            }
        }
    }

    @Override
    public void onPkScoreChanged(int countdown, float score) {
        if (viewManager != null) {
            // Time is passed as 0, the countdown as the critical value and the score as the
            // multiple.
            viewManager.updateTimerWindow(0,countdown,score);
        }
    }

    @Override
    public void onGiftsChanged(List<String> productIds, float multiple) {
        if (viewManager != null) {
            viewManager.updateGiftList(productIds, multiple);
        }
    }


    @Override
    public void onLinkStop(int stopType, int pkResult, String starId, long rewardPunishmentTime) {
        // Type 1 goes to the view manager with the result. Types 2 and 3 skip the view manager and
        // post 1 to AudienceModeManagerEvents, and other types are ignored.
        switch (stopType) {
            case 1:
                if (viewManager != null) {
                    viewManager.onLinkStop(stopType, pkResult, starId, rewardPunishmentTime);
                }
                break;
            case 2:
            case 3:
                AudienceModeManagerEvents.post(1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCountdownChanged(String starId, long duration) {
        viewManager.onCountdownChanged(starId,duration);
    }


    @Override
    public void sizeChange(int width,int height) {
        Flow.getInstance().logFlow(getClass(),"sizeChange:width:"+width+",height:"+height);
        // Only frames that are 540 wide and 402 or 404 high give the container fixed video info of
        // 352 by 640 with the player rect. Every size change still forces a player layout.
        if (width == 540 && (height == 402 || height == 404)) {
            mWindowContainerView.setVideoInfo(352, 640, mPlayer.getPlayerRect());
        }
        if (mPlayer != null) {
            mPlayer.forceLayout();
        }
    }


    /**
     * The SEI info content is handed to onUserLeft as a user id. An SEI without info or content,
     * or one that arrives before the view manager exists, is only logged.
     */
    private void updateArenaFromSei(OnlineMediaPosition onlineMediaPosition){
        if (onlineMediaPosition.getInfo() != null && onlineMediaPosition.getInfo().getContent() != null && viewManager != null) {
            viewManager.onUserLeft(onlineMediaPosition.getInfo().getContent());
        }else {
            PelrovelLog.debug("spr_ypt","PkArenaAudienceController update empty Sei");
        }

    }


    /**
     * Passes each raw JSON string from the player to seiHandler. It is added in onBind and removed
     * in onUnbind.
     */
    IPlayer.JsonDateCallback seiCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String s) {
            seiHandler.handleSei(s);
        }
    };

    SeiHandler seiHandler = new SeiHandler() {
        @Override
        protected boolean isSeiEquals(OnlineMediaPosition curData, OnlineMediaPosition newData) {
            // Two positions count as equal when SeiUtil finds the same info type.
            return SeiUtil.isSameInfoType(curData, newData);
        }

        // Only SEI of the PK arena link mode (99) is handled
        @Override
        protected boolean isValidSei(OnlineMediaPosition mediaPosition) {
            // 99 is the link mode that PkArenaAudienceConnectModeCreator reports.
            return SeiUtil.resolveType(mediaPosition) == 99;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition mediaPosition) {
            updateArenaFromSei(mediaPosition);
        }
    };



}
