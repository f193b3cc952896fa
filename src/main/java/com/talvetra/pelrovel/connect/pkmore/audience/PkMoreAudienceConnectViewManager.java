/*
 * Audience-side manager for the multi-streamer PK layout. It drives state held by
 * PkMoreBaseConnectViewManager: link info, pkType, the timer, score board and merge views, and the
 * connection windows. needRestore is set by clearState and cleared by the first SEI update with
 * more than one position or by onPkFinished, so SEI rebuilds the layout at most once per
 * clearState. firstStart lets initFightAgainView start the PK countdown and VS animation only once
 * until release resets it. Each stage reports itself to the base class through numbered
 * dispatchViewAction calls.
 */
package com.talvetra.pelrovel.connect.pkmore.audience;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkmore.anchor.PkMoreBaseConnectViewManager;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreConnectWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.List;

public class PkMoreAudienceConnectViewManager extends PkMoreBaseConnectViewManager {

    private boolean needRestore;

    /**
     * Records pkType at the moment SEI triggered the restore; it stays -1 until then.
     */
    public int restoredPkType = -1;
    private boolean firstStart = true;

    public PkMoreAudienceConnectViewManager(WindowContainerView container, AbsLiveController liveController) {
        super(container, liveController);
    }

    @Override
    public void clearState() {
        needRestore = true;
    }


    @Override
    protected void onPkStopped() {
        dispatchViewAction(5);
    }

    /**
     * With no link info there is nothing to reset. Otherwise firstStart is reset so the next lord
     * start replays the intro. The score board, merge view and VS animation are removed, every
     * view is reset, and the windows are rebuilt. The timer is put in state 0 and actions 5 and 1
     * are dispatched.
     */
    @Override
    public void release() {
        if (starLinkInfo == null) {
            return;
        }

        firstStart = true;
        removeScoreBoardView();
        removeMergeView();
        removeVsAnimation();
        initTimerView();
        createFightAgainView();
        onPkStopped();
        timerWindowView.setState(0);
        dispatchViewAction(1);
    }

    @Override
    protected void removeUserView(String encryptId) {
        if (!TextUtils.isEmpty(encryptId)) {
            Toaster.showShortText(encryptId);
        }
    }


    @Override
    protected void startUserTimer(String encryptId, long count) {
        // The incoming id is treated as a momo id. The score changes only when it maps to an
        // encrypted id that has a window, and it is placed at that window's position.
        String id = findEncryptIdByMomoId(encryptId);
        if (!TextUtils.isEmpty(id) && connectWindowViews.containsKey(id)) {
            PkMoreConnectWindowView windowView = connectWindowViews.get(id);
            scoreBoardView.updateScore(count, windowView.getWindowPosition());
        }
    }

    @Override
    protected void onPkFinished() {
        // Clearing needRestore stops a later SEI update from rebuilding the layout after the PK
        // ended.
        needRestore = false;
        if (timerWindowView != null) {
            timerWindowView.release();
        }
        if (scoreBoardView != null) {
            scoreBoardView.initViews();
        }
        dispatchViewAction(4);
        if (mergeWindowView != null) {
            mergeWindowView.initViews();
        }
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
    }

    /**
     * 倒计时
     */
    @Override
    protected void startCountDown(int uiStyle, int result, long duration) {

        // Only uiStyle 1 starts the timer, with timer type 2 and the fight result; the controller
        // calls this only for stopType 1.
        if (uiStyle == 1) {
            if (timerWindowView != null) {
                timerWindowView.startCountDown(duration, 2);
                setFightResult(result);
            }
        }
    }

    @Override
    protected void updatePkStatus(String encryptId, String momoId, int tag, int someReason) {


    }


    private void createFightAgainView() {
        // Rebuilds one connection window for each index in videoDataList; an empty list rebuilds
        // none.
        for (int i = 0; i < videoDataList.size(); i++) {
            updateConnectWindow(i);
        }
    }

    public void initFightAgainView() {
        if (starLinkInfo == null) {
            return;
        }
        createFightAgainView();
        onPkStopped();
        dispatchViewAction(2);
        // The score board is refreshed only for pkType 3.
        if (pkType == 3) {
            refreshScoreBoardView();
        }
        if (firstStart) {
            dispatchViewAction(7);
            if (starLinkInfo.isDateFromIm()) {
                playVsAnimation();
            }
            // The remaining time comes from calcCountDown, using the PK duration, the
            // elapsed-realtime stamp and link_time of the stored info. Because firstStart is then
            // cleared, repeated lord-start events do not restart the timer.
            long countDown = calcCountDown(starLinkInfo.getPkContinuedTime(), starLinkInfo.getElapsedRealtimeNanos(), starLinkInfo.getLink_time());
            timerWindowView.startCountDown(countDown, 1);
            firstStart = false;
        }
    }

    /**
     * 接收SEI
     */
    @Override
    protected void updateMediaPositions(List<OnlineMediaPosition.HasBean> hasBeans) {
        // Ignored unless a restore is pending. A list with a single bean leaves needRestore set,
        // so the next SEI update retries. pkType 1 rebuilds the windows in the stopped state,
        // pkType 2 runs release, and pkType 3 replays the lord start. When the pkType 3 info did
        // not come from IM, that branch also restores the timer, the scores and any punishment
        // result from the stored info.
        if (!needRestore) {
            return;
        }
        if (hasBeans != null && hasBeans.size() > 1) {
            restoredPkType = pkType;
            needRestore = false;
            refreshTimerView(1);

            switch (pkType) {
                case 1:
                    createFightAgainView();
                    onPkStopped();
                    timerWindowView.setState(0);
                    break;
                case 2:
                    release();
                    break;
                case 3:
                    if (starLinkInfo != null) {
                        initFightAgainView();
                        if (!starLinkInfo.isDateFromIm()) {
                            createMergeView();
                            initScoreBoardView();
                            createScoreBoardView();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * In the punishment phase the punishment countdown runs with timer type 2. Otherwise the PK
     * duration runs with timer type 1 and the score board is refreshed. A time of zero or less
     * starts no timer.
     */
    private void createMergeView() {
        long time = 0;
        int timerType = 0;
        if (starLinkInfo != null) {
            if (starLinkInfo.isPunish()) {
                time = starLinkInfo.getPunishmentCountDown();
                timerType = 2;
            } else {
                time = starLinkInfo.getPkContinuedTime();
                refreshScoreBoardView();
                timerType = 1;
            }
        }
        if (time > 0) {
            timerWindowView.startCountDown(time, timerType);
        }
    }

    /**
     * Scores are set only when there are exactly three star infos, taken in list order. For
     * example, thumbs of 10, 20 and 5 give updateScores(10, 20, 5).
     */
    private void initScoreBoardView() {
        if (starLinkInfo != null && starLinkInfo.getStarInfos() != null) {
            if (starLinkInfo.getStarInfos().size() == 3) {
                long firstScore = 0, secondScore = 0, thirdScore = 0;
                for (int i = 0; i < 3; i++) {
                    switch (i) {
                        case 0:
                            firstScore = starLinkInfo.getStarInfos().get(i).getThumb();
                            break;
                        case 1:
                            secondScore = starLinkInfo.getStarInfos().get(i).getThumb();
                            break;
                        case 2:
                            thirdScore = starLinkInfo.getStarInfos().get(i).getThumb();
                            break;
                        default:
                            break;
                    }
                }
                scoreBoardView.updateScores(firstScore, secondScore, thirdScore);
            }
        }
    }

    private void createScoreBoardView() {
        // The result is shown only while in punishment, taken from the punish result of the stored
        // info.
        if (starLinkInfo != null && starLinkInfo.isPunish()) {
            setFightResult(starLinkInfo.getPunishResult());
        }
    }

    private void initTimerView() {
        resetAllViews();
    }

    @Override
    public void onPkUserClosed(String s) {

    }

    @Override
    public void bindUserSurface(String encryptId, SurfaceView campTeamView) {

    }

    protected void updatePkStatus(String encryptId, String momoId, int tag, int someReason, boolean unused) {
    }

    /**
     * Tells the shared base class that this manager runs on the audience side.
     */
    @Override
    public boolean isAnchor() {
        return false;
    }
}
