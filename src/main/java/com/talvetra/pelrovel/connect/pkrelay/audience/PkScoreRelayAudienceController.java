/*
 * Connects an audience player to a PK score relay session, linking the player, a presenter and
 * PkScoreRelayAudienceConnectViewManager. onBind creates the presenter and view manager, then
 * registers for the player's JSON data and video-size callbacks; onUnbind detaches and removes
 * them. JSON strings from the player go through the SEI handler, which keeps positions of SEI type
 * 102 and passes their message to the view manager. Presenter callbacks for scores, PK stop, link
 * success, opponent gifts and relay replacement are forwarded to the view manager.
 */
package com.talvetra.pelrovel.connect.pkrelay.audience;

import android.view.SurfaceView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarRelayLinkReplaceInfo;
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

public class PkScoreRelayAudienceController extends BaseAudienceConnectController implements IPkScoreRelayAudienceConnectPresenterView, ILivePlayer.ConnectListener, ILivePlayer.OnVideoSizeChangedListener {

    private PkScoreRelayAudienceConnectViewManager viewManager;
    private PkScoreRelayAudienceConnectPresenter presenter;
    /**
     * Each JSON string from the player is handed to seiHandler.
     */
    IPlayer.JsonDateCallback jsonDataCallback = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String s) {
            seiHandler.handleSei(s);
        }
    };
    /**
     * isValidSei accepts only SEI type 102, sameness is decided by SeiUtil.isSameSei, and accepted
     * positions go to handleMediaPosition.
     */
    SeiHandler seiHandler = new SeiHandler() {
        @Override
        protected boolean isSeiEquals(OnlineMediaPosition position, OnlineMediaPosition position1) {
            return SeiUtil.isSameSei(position, position1);
        }

        @Override
        protected boolean isValidSei(OnlineMediaPosition position) {
            return SeiUtil.getSeiType(position) == 102;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition position) {
            handleMediaPosition(position);
        }
    };




    public PkScoreRelayAudienceController(ILiveActivity liveActivity) {
        super(liveActivity);

    }

    @Override
    public void onJoinSuccess(long uid) {
        String agoraId = UserIdMapHolder.getInstance().getAgoraId(SimpleUser.getUserId3());
        if(mPlayer != null && mPlayer.getRawPlayer() != null && mPlayer.getRawPlayer() instanceof AbsOnlinePlayer){
            if(agoraId != null && agoraId.equals(String.valueOf(uid))){
                ((AbsOnlinePlayer)mPlayer.getRawPlayer()).setLocalAudioMute(false);
            }
        }
    }


    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView containerView) {
        presenter = new PkScoreRelayAudienceConnectPresenter();
        presenter.bindView(this);
        // The controller is passed as the view manager's live controller, and the view manager
        // reads live data through it.
        viewManager = new PkScoreRelayAudienceConnectViewManager(containerView, this);
        viewManager.onInit();
        PelrovelLog.logDebug("spr_ypt","PkScoreRelayAudienceController onBind");
        resetState();
        mPlayer.addJsonDataCallback(jsonDataCallback);
        mPlayer.setOnVideoSizeChanged(null);
        mPlayer.setOnVideoSizeChanged(this);

    }


    @Override
    protected void onUnbind() {
        if (presenter != null) {
            presenter.detachView(false);

        }
        if (viewManager != null) {
            // onPause resets the timer, score board and windows and clears the view manager's
            // first-bind flag.
            viewManager.onPause();
        }
        // Removes the JSON callback and size listener registered in onBind, and also clears the
        // connect listener and custom layout.
        mPlayer.removeJsonDataCallback(jsonDataCallback);
        mPlayer.setConnectListener(null);
        mPlayer.setCustomLayout(null);
        mPlayer.setOnVideoSizeChanged(null);
        PelrovelLog.logDebug("spr_ypt","PkScoreRelayAudienceController onUnbind");
    }

    @Override
    public void onStreamUpdate(String encryptId, String streamId, int uid, int status) {
        viewManager.updateStream(encryptId, streamId, uid, status);
    }


    @Override
    public void pkArenaStop(int stopType, int pkResult, String pkResultStarId, long rewardPunishmentTime) {
        PelrovelLog.logDebug("spr_ypt","PkScoreRelayAudienceController pkArenaStop stopType="+stopType+
                "||pkResult="+pkResult+"||pkResultStarid="+pkResultStarId+"||rewardPunishmentTime="+rewardPunishmentTime);
        // Stop type 1 passes the reward/punishment timing to the view manager; types 2 and 3 post
        // a connect-mode change with mode 1; any other value is ignored.
        switch (stopType) {

            case 1:
                if(viewManager != null){
                    viewManager.onPkProgress(stopType,pkResult,pkResultStarId,rewardPunishmentTime);

                }
                break;
            case 2:
            case 3:
                AudienceModeManagerEvents.postConnectModeChange(1);
                break;
        }
    }



    @Override
    public void onMemberRemove(String uid) {
        viewManager.removeMember(uid);
    }

    @Override
    public void onScoreChange(String starId, long time) {
        viewManager.onTimerStart(starId, time);
    }

    @Override
    public void pkArenaSuccess(StarPkArenaLinkSuccessInfo linkSuccessInfo) {
        PelrovelLog.logDebug("spr_ypt","PkScoreRelayAudienceController pkArenaSuccess");
        // The arena data is cleared first, so later reads of live data by the view manager take
        // the link-success path instead of old arena values. For example, createFightAgainWindow
        // then computes the countdown from the link info.
        if(getLiveData() != null && getLiveData().getProfile() != null){
            getLiveData().getProfile().setArena(null);
        }
        if(viewManager != null){

            viewManager.onLinkSuccess(linkSuccessInfo);
        }

    }

    @Override
    public void onOpponentGifts(List<String> giftIds, float multiple) {

        if(viewManager != null){
            viewManager.showOpponentGifts(giftIds, multiple);
        }
    }

    @Override
    protected StatusHolder getStatusHolder() {
        // No status holder is supplied for this mode.
        return null;
    }

    private void resetState() {

    }

    /**
     * A position that carries a message passes it to removeMember, which shows it as a toast.
     */
    private void handleMediaPosition(OnlineMediaPosition mediaPosition) {
        if (mediaPosition.getInfo() != null && mediaPosition.getInfo().getMessage() != null) {
            if (viewManager != null) {
                viewManager.removeMember(mediaPosition.getInfo().getMessage());
            }
        }
    }

    @Override
    public void onDisConnected(boolean holdVideoView, int code) {


    }

    @Override
    public void onChannelRemove(int channelId) {
    }

    @Override
    public void onChannelAdd(int streamId, SurfaceView view) {
    }

    @Override
    public void sizeChange(int w, int h) {
        Flow.getInstance().logFlow(getClass(), "sizeChange:width:" + w + ",height:" + h);
        // A 540-wide frame with a height of 402 or 404 sets the container's video info to 352 by
        // 640 using the player's rect. The player is then forced to lay out again whenever it
        // exists.
        if(w == 540 && (h == 402 || h == 404)){
            mWindowContainerView.setVideoInfo(352, 640, mPlayer.getPlayerRect());
        }
        if(mPlayer != null) {
            mPlayer.forceLayout();
        }
    }

    @Override
    public void onConnected(boolean holdVideoView) {

    }

    @Override
    public void onTrySwitchPlayer(int level) {

    }

    @Override
    public void onJoinFail(long uid) {




    }




    @Override
    public void onRelayLinkReplace(StarRelayLinkReplaceInfo startRelayInfo) {
        // Relay replacement is handled entirely by the view manager.
        viewManager.onPkStartRelay(startRelayInfo);
    }
}
