/*
 * Manages the anchor-side windows of the score relay PK. On init it stores the host id in the
 * first video slot, places each window in the container, and puts the local camera preview into
 * window 0. When an opponent surface arrives, the opponent is given a slot, its surface goes into
 * window 1, and the stored link-success info is applied again. Link-success, timer and PK-progress
 * callbacks then update the base class's shared timerWindow and scoreBoardView. setPublishView has
 * to run before onInit or setVideoSurface, because both use publishView without a null check.
 */
package com.talvetra.pelrovel.connect.pkrelay.anchor;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.common.PkFaceEffectManager;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.connect.pkrelay.common.PkRelayBaseConnectViewManager;
import com.talvetra.pelrovel.connect.pkrelay.common.PkScoreRelaySei;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.util.List;

public class PkScoreRelayAnchorConnectViewManager extends PkRelayBaseConnectViewManager {


    /**
     * Source of the local preview surface. Window 0 borrows this surface while publishing, and
     * onPause hands it back.
     */
    private PublishView publishView;

    /**
     * Bound to publishView in setPublishView. It plays effects from updateStream and is cleared on
     * pause and on a resetting link success.
     */
    private PkFaceEffectManager faceEffectManager = new PkFaceEffectManager();
    // 主持人mmid
    private String masterMomoId;


    public PkScoreRelayAnchorConnectViewManager(WindowContainerView windowContainerView, AbsLiveController liveController) {
        super(windowContainerView, liveController);
    }

    /**
     * Binds the effect manager to the new view and loads the arena effects from the current live
     * data. Live data must already exist here, because this line reads it without a null check.
     */
    public void setPublishView(PublishView publishView) {
        this.publishView = publishView;
        faceEffectManager.bindView(publishView);
        faceEffectManager.setArenaEffects(liveController.getLiveData().getArenaEffects());
    }

    @Override
    protected void onInit() {
        // The steps run in a fixed order: the host id is stored first, the windows are put back
        // into the container, and only then does window 0 get the preview surface.
        initScoreBoard();
        resetWindows();
        createScoreBoard();
    }


    /**
     * Reads the host id from the profile's agora data. If live data, the profile or the agora data
     * is null, nothing changes; applyPkLinkSuccess retries while masterMomoId is still empty.
     */
    private void initScoreBoard() {
        // 获取主持人mmid，用户区分窗口位置
        if (liveController.getLiveData() != null) {
            LiveData liveData = liveController.getLiveData();
            if (liveData.getProfile() != null && liveData.getProfile().getAgora() != null) {
                masterMomoId = liveData.getProfile().getAgora().getMaster_momoid();
                // Slot 0 belongs to the anchor, so its video url is set to the host id.
                if (videoDataList != null && videoDataList.size() > 0) {
                    videoDataList.get(0).setVideoUrl(masterMomoId);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The preview surface in window 0 is handed back to the publisher before the windows are
        // reset and the container is emptied.
        if (windowViews != null && windowViews.size() > 0) {
            if (windowViews.get(0).getSurfaceView() != null) {
                publishView.restorePreviewSurfaceView(windowViews.get(0).getSurfaceView());
            }
        }
        if (timerWindow != null) {
            timerWindow.reset();
        }
        if (scoreBoardView != null) {
            scoreBoardView.reset();
        }
        if (faceEffectManager != null) {
            faceEffectManager.clearEffects();
        }
        if (windowViews != null && windowViews.size() > 0) {
            for (PkArenaBaseWindowView view : windowViews) {
                view.reset();

            }
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }

    }

    @Override
    public void onMomoIdSet(String momoId) {

    }

    @Override
    public void onConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {

    }

    @Override
    protected void onArenaData(RoomProfile.DataEntity.ArenaBean arena) {

    }

    @Override
    protected void onMediaPositions(List<OnlineMediaPosition.HasBean> positions) {
    }

    /**
     * 添加对手surface
     */

    @Override
    public void setVideoSurface(String encryId, SurfaceView surfaceView) {
        // A null or empty id is ignored, so no slot or window is touched.
        if (TextUtils.isEmpty(encryId)) {
            return;
        }
        // 首次出现时补充视频数据并设置窗口
        if (findVideoData(encryId) == null) {
            fillEmptySlot(encryId);
            initTimerWindow();
        }
        addOpponentSurface(encryId, surfaceView);
        if (liveController != null && liveController.getLiveData() != null) {
            if (liveController.getLiveData().getStarPkArenaLinkSuccess() != null) {
                PelrovelLog.d("PkRelay onChannelAdd", "time=" + liveController.getLiveData().getStarPkArenaLinkSuccess().getPkContinuedTime() + " time2=" + liveController.getLiveData().getStarPkArenaLinkSuccess().getElapsedRealtimeNanos());
            }
            // Passes isReset false, so views are not torn down. With no stored link success, the
            // timer and score board are still attached before the method returns.
            applyPkLinkSuccess(liveController.getLiveData().getStarPkArenaLinkSuccess(), false);
        }
    }


    /**
     * The opponent always goes into window 1, so at least two windows must exist. The surface
     * buffer is fixed to the window size, and nothing is added while the publisher is not
     * publishing.
     */
    private void addOpponentSurface(String encryId, SurfaceView surfaceView) {
        if (publishView.isPublishing()) {
            PelrovelLog.debug("spr_ypt", "addOpponentSurface width=" + windowViews.get(1).getWidth());
            PelrovelLog.debug("spr_ypt", "addOpponentSurface height=" + windowViews.get(1).getHeight());
            surfaceView.getHolder().setFixedSize(windowViews.get(1).getWidth(), windowViews.get(1).getHeight());
            windowViews.get(1).addSurfaceView(surfaceView, 0);
        }
    }

    /**
     * 添加主播surface
     */

    private void createScoreBoard() {

        // Uses the publisher's preview surface, sized to window 0. When the publisher is not
        // publishing, the anchor window stays empty.
        if (publishView.isPublishing()) {
            SurfaceView surfaceView = publishView.getPreviewSurfaceView();
            PelrovelLog.debug("spr_ypt", "addAnchorSurface width=" + windowViews.get(0).getWidth());
            PelrovelLog.debug("spr_ypt", "addAnchorSurface height=" + windowViews.get(0).getHeight());
            surfaceView.getHolder().setFixedSize(windowViews.get(0).getWidth(), windowViews.get(0).getHeight());
            windowViews.get(0).addSurfaceView(surfaceView, 0);
        }
    }


    /**
     * Video slot i maps to window i, so windowViews needs at least as many entries as
     * videoDataList. A slot with an empty url gives its window an empty encrypt id.
     */
    private void initTimerWindow() {
        if (videoDataList != null && videoDataList.size() > 0 && windowViews != null && windowViews.size() > 0) {
            for (int i = 0; i < videoDataList.size(); i++) {
                VideoData videoData = videoDataList.get(i);
                PkArenaBaseWindowView windowView = windowViews.get(i);
                if (TextUtils.isEmpty(videoData.getVideoUrl())) {
                    windowView.setEncryptId("");
                } else {
                    windowView.setEncryptId(videoData.getVideoUrl());
                }
                if (liveController != null) {
                    windowView.setLiveData(liveController.getLiveData());
                }
            }
        }
    }


    @Override
    protected void resetWindows() {
        // Removes everything from the container and then adds each window back as an anchor
        // window, at the position PkScoreRelaySei gives for its index.
        if (containerView != null) {
            containerView.removeAllViews();
        }
        if (windowViews != null && windowViews.size() > 0) {
            for (int i = 0; i < windowViews.size(); i++) {
                PkArenaBaseWindowView windowView = windowViews.get(i);
                windowView.setAnchor(true);
                containerView.addWindow(windowView, PkScoreRelaySei.getWindowPosition(i));
            }
        }
    }


    @Override
    protected void updateStream(String starId, String sessionId, int effectId, int japaneseType) {
        // Only the session, effect id and type reach the effect manager; starId is not used.
        faceEffectManager.playEffect(sessionId, effectId, japaneseType);
    }

    @Override
    protected void removeMember(String encryId) {
        // Only shows the id in a short toast; no slot or window is cleared.
        if (!TextUtils.isEmpty(encryId)) {
            Toaster.showShortText(encryId);
        }
    }


    @Override
    protected void onTimerStart(String starId, long relayTime) {
        // The relay time goes to the anchor score when starId equals the current user's id. Any
        // other id, including an empty one, goes to the opponent score; for example, starId ""
        // sets the opponent score.
        if (!TextUtils.isEmpty(starId) && starId.equals(SimpleUser.getMomoId3()) && scoreBoardView != null) {
            scoreBoardView.setAnchorScore(relayTime);
        } else if (scoreBoardView != null) {
            scoreBoardView.setOpponentScore(relayTime);
        }
    }


    @Override
    protected void onPkProgress(int stopType, int resultType, String starId, long punishmentTime) {
        // Only stopType 1 is handled: the timer restarts in mode 2 with the punishment time, the
        // fight-again window is attached, and the result is applied. Any other stop type does
        // nothing.
        if (stopType == 1 && timerWindow != null) {
            PelrovelLog.d("PkRelay", "controller pkArenaStop stopType=" + stopType);
            timerWindow.resetTimer(punishmentTime, 2);
            initFightAgainWindow();
            applyFightResult(resultType);
        }
    }

    @Override
    protected void onLinkSuccess(StarPkArenaLinkSuccessInfo starPkArenaLinkSuccessInfo) {
        PelrovelLog.d("PkRelay pkArenaSuccess", "time=" + starPkArenaLinkSuccessInfo.getPkContinuedTime() + " time2=" + starPkArenaLinkSuccessInfo.getElapsedRealtimeNanos());
        // The push path passes isReset true, so effects and views are torn down before the timer
        // and score board are attached again.
        applyPkLinkSuccess(starPkArenaLinkSuccessInfo, true);
    }


    /**
     * Always attaches the timer window and score board and checks PK state, even when linkSuccess
     * is null. Only non-null info sets up the opponent windows, the timer value and the round
     * indicator.
     */
    private void applyPkLinkSuccess(StarPkArenaLinkSuccessInfo linkSuccess, boolean isReset) {

        if (isReset) {
            createTimerWindow();
        }
        attachTimerWindowDefault();
        attachScoreBoard();
        checkPkState();

        if (linkSuccess == null) {
            return;
        }
        // The host id may not have been available at init, so the lookup is tried again before it
        // is compared below.
        if (TextUtils.isEmpty(masterMomoId)) {
            initScoreBoard();
        }
        if (windowViews != null && windowViews.size() > 0) {
            for (int i = 0; i < windowViews.size(); i++) {
                // Window 0 is the anchor's own and is skipped.
                if (i != 0) {
                    PkArenaBaseWindowView pkArenaBaseWindowView = windowViews.get(i);
                    // If the master id matches the host id, the opponent is the slave side and the
                    // window gets the slave id with flag false. Otherwise it gets the master id
                    // with flag true. For example, master "A" with host "A" shows the slave id.
                    // Both branches use other_momoid as the momo id.
                    if (!TextUtils.isEmpty(linkSuccess.getMaster_encry_id()) && linkSuccess.getMaster_encry_id().equals(masterMomoId)) {
                        pkArenaBaseWindowView.setEncryptId(linkSuccess.getSlave_encry_id());
                        pkArenaBaseWindowView.setMomoId(linkSuccess.getOther_momoid());
                        pkArenaBaseWindowView.setLinkSuccessInfo(false, linkSuccess);
                    } else {
                        pkArenaBaseWindowView.setEncryptId(linkSuccess.getMaster_encry_id());
                        pkArenaBaseWindowView.setMomoId(linkSuccess.getOther_momoid());
                        pkArenaBaseWindowView.setLinkSuccessInfo(true, linkSuccess);
                    }
                }
            }
        }
        // The timer restarts in mode 1 with a value that computeContinuedTime derives from the
        // continued time, the recorded elapsed time and the link time.
        timerWindow.resetTimer(computeContinuedTime(linkSuccess.getPkContinuedTime(), linkSuccess.getElapsedRealtimeNanos(), linkSuccess.getLink_time()), 1);

        PelrovelLog.debug("spr_ypt", "PkScoreRelayAnchorConnectController getPkType=" + linkSuccess.getPkType());
        PelrovelLog.debug("spr_ypt", "PkScoreRelayAnchorConnectController isOurOpening=" + linkSuccess.isOurOpening());
        // Shows whose round it is; scoreBoardView must be non-null here.
        if (linkSuccess.isOurOpening()) {
            scoreBoardView.showOurRound();
        } else {
            scoreBoardView.showOtherRound();
        }
    }

    /**
     * Creates nothing itself. It clears effects, detaches the fight-again window and releases the
     * views so that the later attach calls start from a clean state.
     */
    private void createTimerWindow() {
        if (faceEffectManager != null) {
            faceEffectManager.clearEffects();
        }
        detachFightAgainWindow();
        releaseViews();
    }


    /**
     * 初始化离开窗口
     */
    public void initFightAgainWindow() {
        attachFightAgainWindow();
    }


    public boolean createFightAgainWindow() {
        // Reports whether the score board progress has completed; no window is built.
        return scoreBoardView.isProgressComplete();
    }

}
