/*
 * Adapts PkMoreBaseConnectViewManager to the anchor side, where the local camera surface comes
 * from the publish view. updateLinkInfo places that surface in the anchor's own window once per
 * session. bindUserSurface counts the remote surfaces and reacts by pkType. onPkStateChanged and
 * startCountDown start the PK timer and the result timer. onPkFinished restores the local surface,
 * resets every view and clears the counters, so the next link is treated as a first setup. Face
 * and arena effects go through a PkMoreEffectManager tied to the same publish view.
 */
package com.talvetra.pelrovel.connect.pkmore.anchor;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreConnectWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.util.List;

public class PkMoreAnchorConnectViewManager extends PkMoreBaseConnectViewManager {
    private boolean isPkReady;
    private PublishView publishView;
    /**
     * Counts remote surfaces bound since the last onPkFinished. When it reaches 2, pkType 2
     * triggers release, and release also dispatches action 1.
     */
    private int channelCount = 0;
    /**
     * Makes sure the local surface is bound to the self window only once per session. onPkFinished
     * sets it back to true.
     */
    private boolean isFirstLinkSetup = true;
    private PkMoreEffectManager effectManager = new PkMoreEffectManager();

    public PkMoreAnchorConnectViewManager(WindowContainerView containerView, AbsLiveController controller) {
        super(containerView, controller);
    }

    /**
     * Must be called before updateLinkInfo or onPkFinished, which both use publishView. It also
     * loads the arena effect list from the controller's live data.
     */
    public void bindPublishView(PublishView publishView) {
        this.publishView = publishView;
        effectManager.bindPublishView(publishView);
        effectManager.setArenaEffectList(liveController.getLiveData().getArenaEffects());
    }

    @Override
    public boolean isAnchor() {
        return true;
    }

    @Override
    protected void clearState() {

    }

    @Override
    protected void onPkFinished() {
        // The local surface is handed back to the publish view before removeAllViews detaches the
        // windows, so the anchor's own preview is not lost with them.
        if (!TextUtils.isEmpty(selfEncryptId) && connectWindowViews.containsKey(selfEncryptId) &&
                connectWindowViews.get(selfEncryptId).getSurfaceView() != null) {
            publishView.restoreSurfaceView(connectWindowViews.get(selfEncryptId).getSurfaceView());
        }
        if (timerWindowView != null) {
            timerWindowView.initViews();
        }
        if (scoreBoardView != null) {
            scoreBoardView.initViews();
        }
        if (effectManager != null) {
            effectManager.clearFaceEffect();
        }
        if (mergeWindowView != null) {
            mergeWindowView.initViews();
        }
        dispatchViewAction(4);

        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        channelCount = 0;
        isFirstLinkSetup = true;
    }

    @Override
    protected void updateMediaPositions(List<OnlineMediaPosition.HasBean> hasBeanList) {

    }

    @Override
    public void bindUserSurface(String encryptId, SurfaceView view) {
        // The anchor's own id is skipped here because updateLinkInfo binds the local surface. For
        // example, with pkType 2 the first remote surface leaves channelCount at 1, and the second
        // makes it 2 and calls release.
        if (TextUtils.isEmpty(encryptId) || encryptId.equals(selfEncryptId)) {
            //self render
            return;
        }

        channelCount++;
        refreshViewById(encryptId);
        bindSurfaceView(encryptId, view);
        onPkStopped();
        refreshTimerView(0);

        if (pkType == 1) {
            timerWindowView.updatePkStatus(0);
        } else if (pkType == 2) {
            if (channelCount == 2) {
                release();
            }
        }
    }

    @Override
    public void onPkUserClosed(String encryptId) {
        // The window stays in connectWindowViews under its old key. Only its encrypt id is changed
        // to the literal REMOVED before the stopped state is dispatched.
        if (TextUtils.isEmpty(encryptId) || !connectWindowViews.containsKey(encryptId)) {
            return;
        }
        PelrovelLog.debug("PkMoreDate", "onChannelRemove---" + encryptId);
        PkMoreConnectWindowView windowView = connectWindowViews.get(encryptId);
        windowView.setEncryptId("REMOVED");
        onPkStopped();
    }

    @Override
    public void release() {
        removeScoreBoardView();
        removeMergeView();
        removeVsAnimation();
        createFightAgainView();
        timerWindowView.updatePkStatus(0);
        if (channelCount == 2) {
            dispatchViewAction(1);
        }
    }

    @Override
    public void updateLinkInfo(StarPkMoreLinkSuccessInfo linkInfo) {
        super.updateLinkInfo(linkInfo);
        if (linkInfo == null) return;
        // Runs once the base class has set a non-empty self id and an index other than -1. Until
        // then, each call retries the local binding.
        if (isFirstLinkSetup && !TextUtils.isEmpty(selfEncryptId) && selfIndex != -1) {
            isFirstLinkSetup = false;
            updateConnectWindow(selfIndex);
            //bind local view
            bindSurfaceView(selfEncryptId, publishView.getLocalSurfaceView());
        }
        onPkStopped();
    }

    @Override
    protected void onPkStopped() {
        dispatchViewAction(5);
    }

    public void onPkStateChanged(boolean isNewLink) {
        // Does nothing before link info exists. pkType 3 also refreshes every window. A new link
        // plays the VS animation and starts the type-1 timer, with the length taken from
        // calcCountDown over the continued time, elapsed nanos and link time.
        if (starLinkInfo == null) {
            return;
        }
        dispatchViewAction(2);
        if (pkType == 3) {
            refreshAllWindows();
        }
        if (isNewLink) {
            dispatchViewAction(7);
            playVsAnimation();
            timerWindowView.startCountdown(calcCountDown(starLinkInfo.getPkContinuedTime(),
                    starLinkInfo.getElapsedRealtimeNanos(), starLinkInfo.getLink_time()), 1);
        }
    }

    @Override
    protected void updatePkStatus(String encryptId, String skins, int modulus, int hearts) {
        // The encrypt id is not used. Because of the controller's argument order, its count
        // arrives here as modulus and its modulus as hearts.
        effectManager.playStreakFaceEffect(skins, modulus, hearts);
    }

    private void setEffectEnabled(boolean isEnabled) {
        effectManager.playHalfTimeEffect(isEnabled);
    }

    @Override
    protected void removeUserView(String momoId) {
        // Shows the momo id as a toast. No window is removed here.
        if (TextUtils.isEmpty(momoId)) return;
        Toaster.show(momoId);
    }

    @Override
    protected void startUserTimer(String momoId, long countDown) {
        // The momo id is resolved to a window, and countDown is written as that window's score.
        // For the anchor's own window, setVideoEnabled(false) is called as well.
        String encryptId = findEncryptIdByMomoId(momoId);
        if (TextUtils.isEmpty(encryptId) || !connectWindowViews.containsKey(encryptId)) {
            return;
        }
        PkMoreConnectWindowView windowView = connectWindowViews.get(encryptId);
        scoreBoardView.updateScore(countDown, windowView.getWindowPosition());

        if (encryptId.equals(selfEncryptId)) {
            setVideoEnabled(false);
        }
    }

    @Override
    protected void startCountDown(int type, int countDown, long gameEndTime) {
        // Only stop type 1 is handled. It starts the type-2 timer for gameEndTime, prepares the
        // fight-again view, and shows the result passed in as countDown.
        if (type == 1 && this.timerWindowView != null) {
            this.timerWindowView.startCountdown(gameEndTime, 2);
            initFightAgainView();
            setFightResult(countDown);
        }
    }

    private void createFightAgainView() {
        // Clears face effects and any earlier fight-again view before resetting all views, so a
        // new round starts without leftovers.
        if (effectManager != null) {
            effectManager.clearFaceEffect();
        }
        isPkReady = false;
        removeFightAgainView();
        resetAllViews();
    }

    public void initFightAgainView() {
        refreshFightAgainView();
    }

    public void setVideoEnabled(boolean volumeable) {
    }
}
