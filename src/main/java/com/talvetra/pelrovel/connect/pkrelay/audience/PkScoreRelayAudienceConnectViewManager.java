/*
 * Builds and drives the audience-side windows of a two-party PK score relay: the host's video
 * window, the opponent's window, a countdown timer and a score board. onInit writes encrypted ids
 * into the two video-data slots, slot 0 for the host and slot 1 for the opponent. The first
 * media-position report with more than one stream then runs a one-time build: lay out windows,
 * copy ids onto them, fill scores, start the countdown, apply any punishment result and fill the
 * opponent window. Later presenter events update scores, the timer and the opponent's link info,
 * and onPause resets and removes every view.
 */
package com.talvetra.pelrovel.connect.pkrelay.audience;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.connect.pkrelay.common.PkRelayBaseConnectViewManager;
import com.talvetra.pelrovel.connect.pkrelay.common.PkScoreRelaySei;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;

import java.util.List;

public class PkScoreRelayAudienceConnectViewManager extends PkRelayBaseConnectViewManager {
    /**
     * True from onInit until the one-time build in onMediaPositions runs or onPause clears it; it
     * keeps that build from running more than once.
     */
    private boolean isFirstBind;

    public PkScoreRelayAudienceConnectViewManager(WindowContainerView containerView, AbsLiveController liveController) {
        super(containerView, liveController);

    }

    @Override
    public void onInit() {
        // Set before the ids are written so that the next media-position report with two or more
        // streams triggers the full build.
        isFirstBind = true;
        initFightAgainWindow();
    }


    /**
     * Slot 0 gets the host id whenever the video-data list is non-empty; slot 1 gets the
     * opponent's. Arena entries are scanned first, and each entry whose id differs from the host's
     * (case-insensitive) is written to slot 1, so the last such entry wins. Link-success info,
     * checked afterwards, overrides that by taking whichever of its master or slave ids is not the
     * host's.
     */
    public void initFightAgainWindow() {


        if (liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() == null || liveData.getProfile().getAgora() == null) {
            return;

        }
        //主播ID
        String master_momoid = liveData.getProfile().getAgora().getMaster_momoid();
        if (videoDataList != null && videoDataList.size() > 0) {
            videoDataList.get(0).setEncryptId(master_momoid);

            windowViews.get(0).setLiveData(liveController.getLiveData());

        }
        if (liveData.getProfile().getArena() != null) {
            RoomProfile.DataEntity.ArenaBean dataBean = liveData.getProfile().getArena();
            if (dataBean.getData() != null && dataBean.getData().size() > 0) {
                for (RoomProfile.DataEntity.ArenaBean.DataBean data : liveData.getProfile().getArena().getData()) {

                    if (!data.getEncrypt_momoid().equalsIgnoreCase(master_momoid)) {
                        videoDataList.get(1).setEncryptId(data.getEncrypt_momoid());

                    }
                }
            }

        }
        if (liveData.getStarPkArenaLinkSuccess() != null) {
            // Without a host id there is nothing to compare the master id against, so slot 1 keeps
            // whatever the arena scan wrote.
            if (TextUtils.isEmpty(master_momoid)) {
                return;
            }
            if (TextUtils.equals(master_momoid, liveData.getStarPkArenaLinkSuccess().getMaster_encry_id())) {
                videoDataList.get(1).setEncryptId(liveData.getStarPkArenaLinkSuccess().getSlave_encry_id());

            } else {
                videoDataList.get(1).setEncryptId(liveData.getStarPkArenaLinkSuccess().getMaster_encry_id());

            }

        }


    }

    /**
     * Arena data decides first: during punishment its punish countdown is used with timer type 2,
     * otherwise its regular countdown with type 1. Only when that gives no positive time and
     * link-success info exists is the time computed from the PK duration, the stored
     * elapsed-realtime stamp and the link time, as type 1. For example, once pkArenaSuccess has
     * cleared the arena, checkTime stays 0 and the link-success computation applies.
     */
    private void createFightAgainWindow() {

        if (timerWindow == null || liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        long checkTime = 0;
        int type = 1;
        if (liveData.getProfile() != null && liveData.getProfile().getArena() != null) {
            RoomProfile.DataEntity.ArenaBean arenaBean = liveData.getProfile().getArena();
            if (arenaBean.isPunish()) {
                checkTime = arenaBean.getPunishCountDown();
                type = 2;
            } else {
                checkTime = arenaBean.getCountDown();
                type = 1;
            }
        }
        if (liveData.getStarPkArenaLinkSuccess() != null && checkTime <= 0) {
            checkTime = computeContinuedTime(liveData.getStarPkArenaLinkSuccess().getPkContinuedTime(),
                    liveData.getStarPkArenaLinkSuccess().getElapsedRealtimeNanos(),
                    liveData.getStarPkArenaLinkSuccess().getLink_time());
            type = 1;
        }
        PelrovelLog.logDebug("spr_ypt", "synchronizedCountDownToView time=" + checkTime);
        // A zero or negative result leaves the timer alone instead of starting an expired
        // countdown.
        if (checkTime > 0) {
            timerWindow.resetTimer(checkTime, type);
        }

    }

    /**
     * Each arena entry's thumb value is matched case-insensitively against the encrypted id of
     * window 0 (host score) and of window 1 (opponent score); entries matching neither are
     * ignored. This relies on createScoreBoard having copied the ids onto the windows first.
     */
    private void initScoreBoard() {
        if (liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() == null || liveData.getProfile().getArena() == null) {
            return;
        }
        RoomProfile.DataEntity.ArenaBean arenaBean = liveData.getProfile().getArena();
        if (arenaBean.getData() == null || arenaBean.getData().size() <= 0) {
            return;
        }
        if (windowViews == null || windowViews.size() <= 1) {
            return;
        }
        for (RoomProfile.DataEntity.ArenaBean.DataBean bean : arenaBean.getData()) {
            if (bean.getEncrypt_momoid().equalsIgnoreCase(windowViews.get(0).getEncryptId())) {
                scoreBoardView.setAnchorScore(bean.getThumb());
            } else if (bean.getEncrypt_momoid().equalsIgnoreCase(windowViews.get(1).getEncryptId())) {
                scoreBoardView.setOpponentScore(bean.getThumb());
            }


        }

    }


    /**
     * Copies each slot's encrypted id onto the window at the same index; initScoreBoard later
     * matches against these ids.
     */
    private void createScoreBoard() {


        if (windowViews.size() <= 1) {
            return;
        }
        for (int i = 0; i < videoDataList.size(); i++) {
            windowViews.get(i).setEncryptId(videoDataList.get(i).getEncryptId());
        }
    }


    @Override
    protected void onPause() {
        // Cleared so that media-position reports arriving after the pause do not rerun the
        // first-bind build.
        isFirstBind = false;
        if (timerWindow != null) {
            timerWindow.reset();
        }
        if (this.scoreBoardView != null) {
            this.scoreBoardView.reset();
        }
        if (windowViews != null && windowViews.size() > 0) {
            for (PkArenaBaseWindowView windowView : windowViews) {
                windowView.reset();
            }
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }
    }

    /**
     * Removes all views, re-adds every window as a non-anchor window at the position
     * PkScoreRelaySei gives for its index, and attaches a type-1 timer with its close button
     * hidden. The score board is attached only when no punishment phase is under way.
     */
    @Override
    protected void resetWindows() {

        if (containerView != null) {
            containerView.removeAllViews();
        }
        if (windowViews != null && windowViews.size() > 0) {

            for (int i = 0; i < windowViews.size(); i++) {
                PkArenaBaseWindowView windowView = windowViews.get(i);
                windowView.setAnchor(false);
                containerView.addWindowView(windowView, PkScoreRelaySei.getWindowPosition(i));

            }
        }

        attachTimerWindow(1);
        timerWindow.setCloseBtnVisible(View.GONE);

        if (liveController.getLiveData() != null) {
            LiveData liveData = liveController.getLiveData();
            if (liveData.getProfile() != null && liveData.getProfile().getArena() != null && liveData.getProfile().getArena().isPunish()) {
                return;
            }
        }
        attachScoreBoard();

    }

    /**
     * The order matters: resetWindows attaches the timer that createFightAgainWindow needs, and
     * createScoreBoard sets the window ids that initScoreBoard matches. isFirstBind is cleared
     * before checkPkState, so later reports skip the build.
     */
    @Override
    protected void onMediaPositions(List<OnlineMediaPosition.HasBean> streams) {


        if (isFirstBind && streams != null && streams.size() > 1) {
            PelrovelLog.logDebug("spr_ypt", "setSei isFirstBind");
            resetWindows();
            createScoreBoard();
            initScoreBoard();
            createFightAgainWindow();
            initTimerWindow();
            clearLinkState();
            this.initWindowViews();
            isFirstBind = false;
            checkPkState();
        }

    }

    /**
     * If the room is already in punishment, the stored punish result is applied as soon as the
     * windows are built.
     */
    private void initTimerWindow() {
        if (liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() == null || liveData.getProfile().getArena() == null) {
            return;
        }
        RoomProfile.DataEntity.ArenaBean arenaBean = liveData.getProfile().getArena();
        if (arenaBean.isPunish()) {
            applyFightResult(arenaBean.getPunishResult());
        }
    }


    /**
     * Makes the timer and score board visible; during punishment the score board is detached
     * before its visibility is set.
     */
    private void createTimerWindow() {

        if (timerWindow != null) {
            timerWindow.setVisibility(View.VISIBLE);
        }
        if (this.scoreBoardView != null) {
            if (liveController.getLiveData() != null) {
                LiveData liveData = liveController.getLiveData();
                if (liveData.getProfile() != null && liveData.getProfile().getArena() != null && liveData.getProfile().getArena().isPunish()) {
                    detachScoreBoard();
                }
            }
            this.scoreBoardView.setVisibility(View.VISIBLE);
        }
    }

    private void clearLinkState() {
    }

    /**
     * 已经进行PK了的场
     */
    private void initWindowViews() {
        if (liveController.getLiveData() == null) {
            return;
        }
        // With link-success info, window 1 shows the participant who is not the host. If the
        // link's master id equals the host id, the opponent is the slave, and the flag passed to
        // setLinkSuccessInfo tells whether the opponent is the master. Both branches use
        // other_momoid as the momo id.
        if (liveController.getLiveData().getStarPkArenaLinkSuccess() != null) {
            StarPkArenaLinkSuccessInfo linkSuccessInfo = liveController.getLiveData().getStarPkArenaLinkSuccess();
            if (windowViews != null && windowViews.size() > 0) {
                PkArenaBaseWindowView videoView = windowViews.get(1);
                if (liveController.getLiveData().getProfile() == null || liveController.getLiveData().getProfile().getAgora() == null) {
                    return;
                }
                String master_momoid = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
                if (!TextUtils.isEmpty(linkSuccessInfo.getMaster_encry_id()) && linkSuccessInfo.getMaster_encry_id().equalsIgnoreCase(master_momoid)) {
                    videoView.setEncryptId(linkSuccessInfo.getSlave_encry_id());
                    videoView.setMomoId(linkSuccessInfo.getOther_momoid());
                    videoView.setLinkSuccessInfo(false, linkSuccessInfo);
                } else {
                    videoView.setEncryptId(linkSuccessInfo.getMaster_encry_id());
                    videoView.setMomoId(linkSuccessInfo.getOther_momoid());
                    videoView.setLinkSuccessInfo(true, linkSuccessInfo);
                }
            }
        } else if (liveController.getLiveData().getProfile() != null && liveController.getLiveData().getProfile().getArena() != null) {
            // Without link info, arena data is used instead: at least two entries are needed, and
            // the entry not matching the host supplies window 1's momo id and arena data.
            List<RoomProfile.DataEntity.ArenaBean.DataBean> datas = liveController.getLiveData().getProfile().getArena().getData();
            if (datas == null || datas.size() <= 1) {
                return;
            }
            if (liveController.getLiveData().getProfile() == null || liveController.getLiveData().getProfile().getAgora() == null) {
                return;
            }
            String master_momoid = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
            for (RoomProfile.DataEntity.ArenaBean.DataBean data : datas) {
                if (!data.getEncrypt_momoid().equalsIgnoreCase(master_momoid)) {
                    if (windowViews != null && windowViews.size() > 0) {
                        windowViews.get(1).setMomoId(data.getMomoid());
                        windowViews.get(1).setPkArenaDataFromApi(data);
                    }
                }
            }
        }

    }




    @Override
    protected void removeMember(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Toaster.showShortText(uid);
    }


    @Override
    protected void onTimerStart(String starId, long time) {
        if (scoreBoardView == null || TextUtils.isEmpty(starId)) {
            return;
        }
        if (starId.equalsIgnoreCase(liveController.getLiveData().getSelectedStarId())) {
            scoreBoardView.setAnchorScore(time);
        } else if (starId.equalsIgnoreCase(windowViews.get(1).getMomoId())) {
            scoreBoardView.setOpponentScore(time);
        }
    }


    @Override
    protected void onPkProgress(int stopType, int pkResult, String pkResultStarId, long rewardPunishmentTime) {
        if (stopType == 1 && timerWindow != null) {
            timerWindow.resetTimer(rewardPunishmentTime, 2);
            applyFightResult(pkResult);
        }
    }

    @Override
    protected void onArenaData(RoomProfile.DataEntity.ArenaBean arena) {
    }

    @Override
    protected void onLinkSuccess(StarPkArenaLinkSuccessInfo linkSuccessInfo) {
        if (linkSuccessInfo == null) {
            return;
        }
        reattachScoreBoard();
        if (windowViews != null && windowViews.size() > 1) {
            boolean opponentIsMaster = true;
            LiveData liveData = liveController.getLiveData();
            if (liveData != null && liveData.getProfile() != null && liveData.getProfile().getAgora() != null
                    && !TextUtils.isEmpty(linkSuccessInfo.getMaster_encry_id())
                    && linkSuccessInfo.getMaster_encry_id().equalsIgnoreCase(liveData.getProfile().getAgora().getMaster_momoid())) {
                opponentIsMaster = false;
            }
            windowViews.get(1).setLinkSuccessInfo(opponentIsMaster, linkSuccessInfo);
        }
        if (timerWindow != null) {
            timerWindow.resetTimer(computeContinuedTime(linkSuccessInfo.getPkContinuedTime(),
                            linkSuccessInfo.getElapsedRealtimeNanos(),
                            linkSuccessInfo.getLink_time()),
                    1);
        }
        checkPkState();
    }

    /**
     * The current views are released before a new score board is attached.
     */
    private void reattachScoreBoard() {


        releaseViews();
        attachScoreBoard();
    }

    @Override
    public void setVideoSurface(String momoId, SurfaceView surface) {


    }

    @Override
    public void onMomoIdSet(String startId) {


    }

    @Override
    public void onConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> startIdList) {


    }

    @Override
    protected void updateStream(String encryptId, String streamId, int uid, int status) {
    }


}
