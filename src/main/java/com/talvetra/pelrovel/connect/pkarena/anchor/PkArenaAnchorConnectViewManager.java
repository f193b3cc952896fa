/*
 * Drives the anchor's side of an arena PK layout, where window 0 of connectWindows holds the
 * anchor's own publish surface and window 1 holds the opponent's remote surface. Base-class hooks
 * feed it link success, score and stop events, and these restart the timer, fill in the opponent
 * window's ids, update the score board and toggle face effects. linkSuccessInfo, masterMomoid and
 * anchorScoreLow carry state between those hooks. bindPublishView must run before onArenaInit or
 * onChannelAdded, because both reach publishView without a null check.
 */
package com.talvetra.pelrovel.connect.pkarena.anchor;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.common.PkFaceEffectManager;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaConnectWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.util.List;

public class PkArenaAnchorConnectViewManager extends PkArenaBaseConnectViewManager {
    /**
     * Set only by bindPublishView; initScoreBoard, addOpponentSurface and onArenaDestroy
     * dereference it directly.
     */
    private PublishView publishView;
    private PkFaceEffectManager faceEffectManager;
    /**
     * Stored by setLinkSuccessInfo or startLink and replayed by onChannelAdded.
     */
    private StarPkArenaLinkSuccessInfo linkSuccessInfo;
    /**
     * Read from the room profile; startLink compares it with the info's master encrypt id to pick
     * the opponent's side.
     */
    private String masterMomoid;
    /**
     * True while the half-time low-score effect is on; updateScoreState plays the effect only when
     * this flag changes.
     */
    private boolean anchorScoreLow;

    public PkArenaAnchorConnectViewManager(WindowContainerView windowContainer, AbsLiveController controller) {
        super(windowContainer, controller);
        faceEffectManager = new PkFaceEffectManager();
    }

    public void bindPublishView(PublishView publishView) {
        this.publishView = publishView;
        faceEffectManager.bindView(publishView);
        faceEffectManager.setArenaEffects(liveController.getLiveData().getArenaEffects());
    }

    @Override
    protected void onArenaInit() {
        createFightAgainWindow();
        onViewsReset();
        initScoreBoard();
    }

    private void createFightAgainWindow() {
        // Reads the master id via getProfile().getAgora(); if the live data, the profile or that
        // entry is missing, masterMomoid stays unchanged.
        if (liveController.getLiveData() != null) {
            LiveData liveData = liveController.getLiveData();
            if (liveData.getProfile() != null && liveData.getProfile().getAgora() != null) {
                masterMomoid = liveData.getProfile().getAgora().getMaster_momoid();
                if (videoDataList != null && videoDataList.size() > 0) {
                    // The first video slot gets the master id as its URL; createScoreBoard later
                    // copies each slot's URL into the matching window's encrypt id.
                    videoDataList.get(0).setVideoUrl(masterMomoid);
                }
            }
        }
    }

    @Override
    protected void onArenaProfile(RoomProfile.DataEntity.ArenaBean bean) {

    }

    @Override
    protected void onArenaDestroy() {
        // The anchor's surface is handed back to publishView first, while window 0 still holds it,
        // and only then are the windows reset and the container emptied.
        if (connectWindows != null && connectWindows.size() > 0 && connectWindows.get(0).getSurfaceView() != null) {
            publishView.restoreSurfaceView(connectWindows.get(0).getSurfaceView());
        }
        if (timerWindow != null) {
            timerWindow.release();
        }
        if (scoreBoardView != null) {
            scoreBoardView.release();
        }
        if (faceEffectManager != null) {
            faceEffectManager.clearEffects();
        }
        if (connectWindows != null && connectWindows.size() > 0) {
            for (PkArenaBaseWindowView view : connectWindows) {
                view.reset();
            }
        }

        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }

    }

    @Override
    public void onChannelAdded(String id, SurfaceView view) {
        // An empty id is ignored.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The slot and the window ids are filled only the first time an id is seen; a repeated id
        // still reattaches its surface and restarts the link.
        if (findVideoData(id) == null) {
            occupyVideoSlot(id);
            createScoreBoard();
        }
        addOpponentSurface(id, view);
        // Replays the stored info with initWindows false, so the timer and the score board are
        // refreshed without clearing effects or the fight-again window.
        startLink(linkSuccessInfo, false);
        handleFirstBlood();
    }

    private void addOpponentSurface(String id, SurfaceView view) {
        // Window 1 is taken as the opponent's, so connectWindows needs at least two entries;
        // nothing is attached while the publish surface is unavailable.
        if (publishView.isSurfaceAvailable()) {
            PelrovelLog.debug("spr_ypt", "addOpponentSurface width=" + connectWindows.get(1).getWidth());
            PelrovelLog.debug("spr_ypt", "addOpponentSurface height=" + connectWindows.get(1).getHeight());
            view.getHolder().setFixedSize(connectWindows.get(1).getWidth(), connectWindows.get(1).getHeight());
            connectWindows.get(1).addSurfaceView(view, 0);
        }
    }

    private void initScoreBoard() {
        if (publishView.isSurfaceAvailable()) {
            SurfaceView surfaceView = publishView.getSurfaceView();
            PelrovelLog.debug("spr_ypt", "addAnchorSurface width=" + connectWindows.get(0).getWidth());
            PelrovelLog.debug("spr_ypt", "addAnchorSurface height=" + connectWindows.get(0).getHeight());
            surfaceView.getHolder().setFixedSize(connectWindows.get(0).getWidth(), connectWindows.get(0).getHeight());
            connectWindows.get(0).addSurfaceView(surfaceView, 0);
        }
    }

    private void createScoreBoard() {
        // videoDataList and connectWindows are indexed by the same i, so connectWindows must be at
        // least as long as videoDataList.
        if (videoDataList != null && videoDataList.size() > 0 && connectWindows != null && connectWindows.size() > 0) {
            for (int i = 0; i < videoDataList.size(); i++) {
                VideoData videoData = videoDataList.get(i);
                PkArenaBaseWindowView pkArenaBaseWindowView = connectWindows.get(i);
                if (TextUtils.isEmpty(videoData.getVideoUrl())) {
                    pkArenaBaseWindowView.setEncryptId("");
                } else {
                    pkArenaBaseWindowView.setEncryptId(videoData.getVideoUrl());
                }
                if (liveController != null) {
                    pkArenaBaseWindowView.setLiveData(liveController.getLiveData());
                }
            }
        }
    }

    @Override
    protected void onViewsReset() {
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        if (connectWindows != null && connectWindows.size() > 0) {
            // Each window is added back in index order, flagged as an anchor window, at the
            // position PkArenaSei gives for its index.
            for (int i = 0; i < connectWindows.size(); i++) {
                PkArenaConnectWindowView window = connectWindows.get(i);
                window.setAnchor(true);
                windowContainer.addWindow(window, PkArenaSei.getWindowPosition(i));
            }
        }
    }

    @Override
    public void onUserChanged(String momoid) {

    }

    @Override
    protected void onMediaPositionsChanged(List<OnlineMediaPosition.HasBean> bean) {

    }

    @Override
    public void onConferenceListChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> arrayList) {

    }

    @Override
    protected void onWindowLinkStart(String momoId, String effectId, int type, int effectRepeatNum) {
        faceEffectManager.playEffect(effectId, type, effectRepeatNum);
    }

    private void setFaceEffectEnabled(boolean scoreLow) {
        faceEffectManager.playHalfTimeEffect(scoreLow);
    }

    public void updateScoreState(boolean scoreLow) {
        // Acts only when the flag changes. It turns on when scoreLow is true and the anchor score
        // is at most 0, and it turns off when scoreLow is false and the score is above 0. For
        // example, with the flag on, scoreLow false and a score of 0, nothing happens until the
        // score rises above 0.
        if (scoreLow && !anchorScoreLow && scoreBoardView != null && scoreBoardView.getAnchorScore() <= 0) {
            anchorScoreLow = true;
            setFaceEffectEnabled(anchorScoreLow);
        } else if (!scoreLow && anchorScoreLow && scoreBoardView != null && scoreBoardView.getAnchorScore() > 0) {
            anchorScoreLow = false;
            setFaceEffectEnabled(anchorScoreLow);
        }
    }

    @Override
    protected void onUserLeft(String momoId) {
        if (!TextUtils.isEmpty(momoId)) {
            Toaster.showShortText(momoId);
        }
    }

    @Override
    protected void onCountdownChanged(String starId, long countdown) {
        // A star id equal to the current user's id updates the anchor score, and any other id,
        // including an empty one, updates the opponent score. updateScoreState(false) can then
        // only clear the low flag, for example when the score goes from 0 to 5.
        if (!TextUtils.isEmpty(starId) && starId.equals(SimpleUser.getCurrentMomoid()) && scoreBoardView != null) {
            scoreBoardView.setAnchorScore(countdown);
            updateScoreState(false);
        } else if (scoreBoardView != null) {
            scoreBoardView.setOpponentScore(countdown);
        }
    }

    @Override
    protected void onLinkStop(int stopType, int pkResult, String pkResultStarId, long rewardPunishmentTime) {
        // Only stopType 1 with a timer window acts: it starts the reward-punishment countdown,
        // shows first-blood action 2 with a zero multiple and empty texts, then puts up the
        // fight-again window and the result.
        if (stopType == 1 && timerWindow != null) {
            timerWindow.startCountdown(rewardPunishmentTime, 2);
            showFirstBloodAction(2, 0.0f, "", "");
            initFightAgainWindow();
            applyFightResult(pkResult);
        }
    }

    public void setLinkSuccessInfo(StarPkArenaLinkSuccessInfo linkSuccessInfo) {
        this.linkSuccessInfo = linkSuccessInfo;
    }

    @Override
    protected void onLinkSuccess(StarPkArenaLinkSuccessInfo info) {
        startLink(info, true);
    }

    private void startLink(StarPkArenaLinkSuccessInfo info, boolean initWindows) {
        // A fresh link (initWindows true) also clears face effects, the low-score flag and the
        // fight-again window; the timer reset and the score board run on every call, even when
        // info is null.
        if(initWindows) {
            initTimerWindow();
        }
        resetTimerWindow();
        addScoreBoard();
        linkSuccessInfo = info;
        if (linkSuccessInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(masterMomoid)) {
            createFightAgainWindow();
        }
        if (connectWindows != null && connectWindows.size() > 0) {
            for (int i = 0; i < connectWindows.size(); i++) {
                // 0号窗口是主播自己，其余为对手窗口
                if (i == 0) {
                    continue;
                }
                PkArenaBaseWindowView pkArenaConnectWindowView = connectWindows.get(i);
                // If the info's master encrypt id equals this anchor's master id, the opponent
                // window shows the slave id and binds with false; otherwise it shows the master id
                // and binds with true.
                if (!TextUtils.isEmpty(info.getMaster_encry_id()) && info.getMaster_encry_id().equals(masterMomoid)) {
                    pkArenaConnectWindowView.setEncryptId(info.getSlave_encry_id());
                    pkArenaConnectWindowView.setMomoId(info.getOther_momoid());
                    pkArenaConnectWindowView.bindLinkSuccessInfo(false, info);
                } else {
                    pkArenaConnectWindowView.setEncryptId(info.getMaster_encry_id());
                    pkArenaConnectWindowView.setMomoId(info.getOther_momoid());
                    pkArenaConnectWindowView.bindLinkSuccessInfo(true, info);
                }
            }
        }
        // The countdown is the remaining time computed from the PK duration, the info's
        // elapsed-realtime nanos and the link time; timerWindow is dereferenced without a check
        // here.
        timerWindow.startCountdown(calcRemainingTime(info.getPkContinuedTime(), info.getElapsedRealtimeNanos(), info.getLink_time()), 1);
        if (isVideoDataEmpty()) {
            showVsAnimation();
        }
    }

    private void initTimerWindow() {
        if(faceEffectManager != null) {
            faceEffectManager.clearEffects();
        }
        anchorScoreLow = false;
        removeFightAgainWindow();
        resetWindows();
    }

    public void initFightAgainWindow() {
        showFightAgainWindow();
    }

    /** The "fight again" window goes up once the PK ended. */
    private void showFightAgainWindow() {
        addFightAgainWindow();
    }

    private void applyFightResult(int pkResult) {
        showFightResult(pkResult);
    }


}
