/*
 * Runs the audience side of a multi-streamer PK link. onBind first seeds the live data's link info
 * from the profile arena. It then creates a presenter that subscribes to IM PK events and a view
 * manager that draws the PK windows, and hooks the player's JSON data and video size callbacks.
 * Presenter callbacks store new link info and forward work to the view manager. Player JSON passes
 * through a SeiHandler that keeps only link mode 103 and hands position beans to the view manager.
 * onUnbind undoes these registrations and clears the arena, and presenter and viewManager stay
 * null until onBind runs.
 */
package com.talvetra.pelrovel.connect.pkmore.audience;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManagerEvents;
import com.talvetra.pelrovel.connect.pkmore.common.PkMoreUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;

import java.util.List;

public class PkMoreAudienceConnectController extends BaseAudienceConnectController implements IPkMoreAudienceConnectPresenterView, ILivePlayer.ConnectListener,
        ILivePlayer.OnVideoSizeChangedListener {


    private PkMoreAudienceConnectViewManager viewManager;
    private PkMoreAudienceConnectPresenter presenter;

    public PkMoreAudienceConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    public void onJoinSuccess(long uid) {
        // 自己成功推流，取消静音
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        // setLocalAudioMute exists only on AbsOnlinePlayer, so the raw player is type-checked
        // before the cast.
        if (mPlayer != null && mPlayer.getRawPlayer() != null &&
                mPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            if (agoraId != null && agoraId.equals(String.valueOf(uid))) {
                ((AbsOnlinePlayer) mPlayer.getRawPlayer()).setLocalAudioMute(false);
            }
        }
    }

    @Override
    public void onJoinFail(long uid) {
        // 自己推流失败
    }

    @Override
    protected void onBind(DecoratePlayer decoratePlayer, WindowContainerView mWindowContainerView) {

        // Seeding from the arena gives the view manager link info to draw from before any IM rob
        // or lord-start event arrives.
        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getArena() != null) {
            getLiveData().setStarPkMoreLinkSuccess(PkMoreUtil.fromArena(getLiveData().getProfile().getArena()));
        }
        GlobalData.getInstance().setLastSyncTime(0L);

        // bindView registers all the IM subscribers, so events can reach this controller from here
        // on.
        presenter = new PkMoreAudienceConnectPresenter();
        presenter.bindView(this);

        viewManager = new PkMoreAudienceConnectViewManager(mWindowContainerView, this);
        // clearState sets needRestore, so the first SEI update carrying more than one position
        // rebuilds the PK layout once.
        viewManager.clearState();

        // Must come after the view manager is created; refreshView returns early while viewManager
        // is null.
        refreshView();

        initViews();
        // Player JSON data is the SEI source that feeds handleSeiPosition through seiHandler.
        mPlayer.addJsonDataCallback(jsonDataCallback);

        // Clears any listener already set on the player before registering this controller for
        // size changes.
        mPlayer.setOnVideoSizeChanged(null);
        mPlayer.setOnVideoSizeChanged(this);
    }

    /**
     * A null info is ignored, so the previously stored link info and views stay as they were.
     */
    private void setLinkSuccessInfo(StarPkMoreLinkSuccessInfo starPkMoreLinkSuccessInfo) {
        if (getLiveData() == null || starPkMoreLinkSuccessInfo == null) {
            return;
        }
        getLiveData().setStarPkMoreLinkSuccess(starPkMoreLinkSuccessInfo);
        refreshView();
    }

    private void refreshView() {
        if (getLiveData() == null || getLiveData().getStarPkMoreLinkSuccess() == null || viewManager == null) {
            return;
        }
        viewManager.updateLinkInfo(getLiveData().getStarPkMoreLinkSuccess());
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }

    private void initViews() {

    }

    @Override
    protected void onUnbind() {
        PelrovelLog.log("PkMoreEnd", "onUnbind");
        // The presenter is detached first, so its subscribers are unregistered before the view
        // manager is torn down.
        if (presenter != null) {
            presenter.detachView(false);
        }
        if (viewManager != null) {
            // onPkFinished stops the timer, resets the score and merge views, clears needRestore
            // and removes every window from the container.
            viewManager.onPkFinished();
        }
        mPlayer.removeJsonDataCallback(jsonDataCallback);
        mPlayer.setCustomLayout(null);
        mPlayer.setOnVideoSizeChanged(null);
        // Clearing the arena keeps a later onBind from seeding link info from this finished
        // session.
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            getLiveData().getProfile().setArena(null);
        }
    }

    @Override
    public void onRobInfo(StarPkMoreLinkSuccessInfo starPkMoreLinkSuccessInfo) {
        setLinkSuccessInfo(starPkMoreLinkSuccessInfo);
        if (viewManager != null) {
            // After storing the rob info, release resets the layout to the fight-again state; it
            // does nothing if the view manager has no link info.
            viewManager.release();
        }
    }

    @Override
    public void onLordStart(StarPkMoreLinkSuccessInfo starPkMoreLinkSuccessInfo) {
        setLinkSuccessInfo(starPkMoreLinkSuccessInfo);
        if (viewManager != null) {
            viewManager.initFightAgainView();
        }
    }


    /**
     * stopType 1 starts the result countdown with the result and the duration. For example,
     * stopType 1 with result 2 and duration 30 calls startCountDown(1, 2, 30). stopTypes 2, 3 and
     * 4 post connect mode change 1 instead, and any other value is ignored.
     */
    @Override
    public void onLordResult(int stopType, int result, long duration) {
        switch (stopType) {
            case 1:
                // 正常逻辑
                if (viewManager != null) {
                    viewManager.startCountDown(stopType, result, duration);
                }
                break;
            case 2:
            case 3:
            case 4:
                AudienceModeManagerEvents.postConnectModeChange(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLordAgain(String encryptPrepareStarId) {
        if (viewManager != null) {
            viewManager.showWaitingText(encryptPrepareStarId);
        }
    }

    @Override
    public void updatePkStatus(String encryptId, String momoId, int tag, int someReason) {
        // Unlike most handlers here, these three call viewManager without a null check.
        viewManager.updatePkStatus(encryptId, momoId, tag, someReason);
    }

    @Override
    public void removeUserView(String encryptId) {
        viewManager.removeUserView(encryptId);
    }

    @Override
    public void onThumbsChange(String encryptId, long count) {
        viewManager.startUserTimer(encryptId, count);
    }

    @Override
    public void onPkGift(String encryptId, List<String> productIds, float multiple) {
        if (viewManager != null) {
            // The gift event carries a momo id, which is mapped to the encrypted star id; when no
            // window matches, the result is empty and the gift is dropped.
            String encryptStarId = viewManager.findEncryptIdByMomoId(encryptId);
            if (!TextUtils.isEmpty(encryptStarId)) {
                viewManager.updateOpponentGifts(encryptStarId, productIds, multiple);
            }
        }
    }

    @Override
    public void onMergeAttack(int timer) {
        if (viewManager != null) {
            viewManager.updateMergeView(timer);
        }
    }

    /**
     * Only SEI whose link mode is 103 is handled, the same value PkMoreAudienceConnectModeCreator
     * reports. isSeiEquals supplies SeiHandler with its old-versus-new position comparison.
     */
    SeiHandler seiHandler = new SeiHandler() {

        @Override
        protected boolean isValidSei(OnlineMediaPosition onlineMediaPosition) {
            return SeiUtil.getLinkMode(onlineMediaPosition) == 103;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition onlineMediaPosition) {
            handleSeiPosition(onlineMediaPosition);
        }

        @Override
        protected boolean isSeiEquals(OnlineMediaPosition oldPosition, OnlineMediaPosition newPosition) {
            return SeiUtil.isSamePosition(oldPosition, newPosition);
        }
    };
    IPlayer.JsonDateCallback jsonDataCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String data) {
            seiHandler.handleSei(data);
        }
    };

    private void handleSeiPosition(OnlineMediaPosition mediaPosition) {
        // SEI with no info or no bean list is dropped before it reaches the view manager.
        if (mediaPosition.getInfo() == null || mediaPosition.getInfo().getHasBeans() == null) {
            return;
        }

        if (viewManager != null) {
            viewManager.updateMediaPositions(mediaPosition.getInfo().getHasBeans());
        }
    }

    @Override
    public void sizeChange(int videoWidth, int videoHeight) {
        Flow.getInstance().logFlow(getClass(), "sizeChange:width:" + videoWidth + ",height:" + videoHeight);

        // Width 540 or 544 combined with height 402, 404 or 416 gives the container a fixed 352 by
        // 640 video size. For example, 544x404 matches, but 544x400 does not and keeps the
        // previous video info. A layout is forced in both cases.
        if ((videoWidth == 540 || videoWidth == 544) && (videoHeight == 402 || videoHeight == 404 || videoHeight == 416)) {
            mWindowContainerView.setVideoInfo(352, 640, mPlayer.getPlayerRect());
        }
        if (mPlayer != null) {
            mPlayer.forceLayout();
        }
    }

    @Override
    public void onConnected(boolean reConnected) {

    }

    @Override
    public void onDisConnected(boolean reConnected, int reason) {

    }

    @Override
    public void onTrySwitchPlayer(int playerId) {
    }

    @Override
    public void onChannelAdd(int id, SurfaceView surfaceView) {
    }

    @Override
    public void onChannelRemove(int id) {

    }

}
