/*
 * Lays out the anchor's two video windows: slot 0 holds the local camera preview and window 1 the
 * remote peer. onStart stores the master id in slot 0's video data, re-adds every window to the
 * container at positions taken from PkScoreRelaySei, and puts the local surface into window 0 when
 * publishing. bindSurface claims a slot for a new uid, places the remote surface in window 1 and
 * labels every window after the first with the peer's ids from the link-success info. onStop hands
 * the local surface back to publishView and clears effects, windows and the container. Of the
 * update hooks, only updateUserInfo does anything.
 */
package com.talvetra.pelrovel.connect.liveTogether.anchor;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.common.PkFaceEffectManager;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.liveTogether.common.LiveTogetherBaseConnectViewManager;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.connect.pkrelay.common.PkScoreRelaySei;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.util.List;

public class LiveTogetherAnchorConnectViewManager extends LiveTogetherBaseConnectViewManager {
    /**
     * Set by bindPublishView; onStart, bindSurface and onStop all dereference it, so that call
     * must come first.
     */
    private PublishView publishView;
    /**
     * Compared with the master encrypted id in initConnectWindows to decide whether this anchor is
     * the master or the slave side.
     */
    private String masterMomoId;
    private PkFaceEffectManager faceEffectManager = new PkFaceEffectManager();

    public LiveTogetherAnchorConnectViewManager(WindowContainerView windowContainerView, AbsLiveController liveController) {
        super(windowContainerView, liveController);
    }

    public void bindPublishView(PublishView publishView) {
        this.publishView = publishView;
        faceEffectManager.bindView(publishView);
        // liveController.getLiveData() is used without a null check here, unlike in
        // initTimerWindow.
        faceEffectManager.setArenaEffects(liveController.getLiveData().getArenaEffects());
    }

    @Override
    protected void onStart() {
        initTimerWindow();
        onDestroy();
        createTimerWindow();
    }

    private void initTimerWindow() {
        // On an early return masterMomoId stays null, so initConnectWindows will later take its
        // else branch.
        if (liveController.getLiveData() == null) {
            return;
        }
        LiveData liveData = liveController.getLiveData();
        if (liveData.getProfile() == null || liveData.getProfile().getAgora() == null) {
            return;
        }
        masterMomoId = liveData.getProfile().getAgora().getMaster_momoid();
        if (videoDatas != null && videoDatas.size() > 0) {
            // Storing the master id as slot 0's video url marks that slot as occupied by the local
            // anchor.
            videoDatas.get(0).setVideoUrl(masterMomoId);
        }

    }

    @Override
    protected void onStop() {
        // The local surface is handed back to publishView before the windows are reset and the
        // container is emptied.
        if (connectWindowViews != null && connectWindowViews.size() > 0 && connectWindowViews.get(0).getSurfaceView() != null) {
            publishView.restoreLocalSurfaceView(connectWindowViews.get(0).getSurfaceView());
        }
        if (timerWindowView != null) {
            timerWindowView.release();
        }
        if (faceEffectManager != null) {
            faceEffectManager.clearEffects();
        }

        if (connectWindowViews != null && connectWindowViews.size() > 0) {
            for (PkArenaBaseWindowView baseWindowView : connectWindowViews) {
                baseWindowView.reset();
            }
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }
    }

    @Override
    public void bindSurface(String remoteUid, SurfaceView surfaceView) {
        // An empty uid is ignored. A new slot and window data are set up only for uids not already
        // in videoDatas, but the timer refresh, surface placement and window labels run on every
        // call.
        if (TextUtils.isEmpty(remoteUid)) {
            return;
        }
        VideoData videoData = findVideoData(remoteUid);
        if (videoData == null) {
            occupySlot(remoteUid);
            createConnectWindow();
        }

        refreshTimerWindow();
        placeRemoteView(remoteUid, surfaceView);
        initConnectWindows();
    }

    private void placeRemoteView(String remoteUid, SurfaceView surfaceView) {
        // The remote surface always goes into window 1, whatever slot occupySlot chose, and only
        // while publishing. connectWindowViews needs at least two entries.
        if (publishView.isPublishing()) {
            // Fixing the holder size to the window's current size makes the surface buffer match
            // the window it is placed in.
            surfaceView.getHolder().setFixedSize(connectWindowViews.get(1).getWidth(), connectWindowViews.get(1).getHeight());
            connectWindowViews.get(1).addSurfaceView(surfaceView, 0);
        }
    }

    private void createTimerWindow() {
        if (publishView.isPublishing()) {
            // The same sizing is applied to the local preview in window 0 as to the remote surface
            // in window 1.
            SurfaceView surfaceView = publishView.getLocalSurfaceView();
            surfaceView.getHolder().setFixedSize(connectWindowViews.get(0).getWidth(), connectWindowViews.get(0).getHeight());
            connectWindowViews.get(0).addSurfaceView(surfaceView, 0);
        }

    }

    /**
     * Skips window 0, the local anchor. For the others: if the master encrypted id equals
     * masterMomoId, this anchor is the master, so the window shows the slave's encrypted id and is
     * passed false; otherwise it shows the master's encrypted id and is passed true. The peer momo
     * id is set in both cases.
     */
    private void initConnectWindows() {
        if (liveController == null || liveController.getLiveData() == null) {
            return;
        }
        StarPkArenaLinkSuccessInfo linkSuccessInfo = liveController.getLiveData().getStarPkArenaLinkSuccess();
        if (connectWindowViews != null && connectWindowViews.size() > 0) {
            for (int i = 0; i < connectWindowViews.size(); i++) {
                if (i == 0) {
                    continue;
                }
                PkArenaBaseWindowView bottomView = connectWindowViews.get(i);
                if (!TextUtils.isEmpty(linkSuccessInfo.getMaster_encry_id()) && linkSuccessInfo.getMaster_encry_id().equals(masterMomoId)) {

                    bottomView.setEncryptId(linkSuccessInfo.getSlave_encry_id());
                    bottomView.setMomoId(linkSuccessInfo.getOther_momoid());
                    bottomView.setLinkSuccessInfo(false, linkSuccessInfo);
                } else {
                    bottomView.setEncryptId(linkSuccessInfo.getMaster_encry_id());
                    bottomView.setMomoId(linkSuccessInfo.getOther_momoid());
                    bottomView.setLinkSuccessInfo(true, linkSuccessInfo);
                }

            }
        }
    }

    /**
     * Walks videoDatas by index and gives window i the encrypted id stored as slot i's video url,
     * or "" for a free slot. connectWindowViews must have at least as many entries as videoDatas.
     */
    private void createConnectWindow() {
        if (videoDatas != null && videoDatas.size() > 0 && connectWindowViews != null && connectWindowViews.size() > 0) {
            for (int windowIndex = 0; windowIndex < videoDatas.size(); windowIndex++) {
                VideoData videoData = videoDatas.get(windowIndex);
                PkArenaBaseWindowView bottomView = connectWindowViews.get(windowIndex);
                if (TextUtils.isEmpty(videoData.getVideoUrl())) {
                    //空位
                    bottomView.setEncryptId("");
                } else {
                    bottomView.setEncryptId(videoData.getVideoUrl());
                }

                if (liveController != null) {
                    bottomView.setLiveData(liveController.getLiveData());
                }
            }
        }

    }

    /**
     * Adds each window back, marked as the anchor's, at the position PkScoreRelaySei gives for its
     * index. containerView is null-checked for the removal but not inside the loop.
     */
    @Override
    protected void onDestroy() {
        if (containerView != null) {
            containerView.removeAllViews();
        }

        if (connectWindowViews != null && connectWindowViews.size() > 0) {
            for (int windowIndex = 0; windowIndex < connectWindowViews.size(); windowIndex++) {
                PkArenaBaseWindowView bottomView = connectWindowViews.get(windowIndex);
                bottomView.setAnchor(true);
                containerView.addWindow(bottomView, PkScoreRelaySei.getWindowPosition(windowIndex));
            }
        }

    }

    @Override
    protected void updateMediaPositions(List<OnlineMediaPosition.HasBean> hasBeans) {

    }

    @Override
    protected void updateTimer(String momoId, long score) {

    }

    @Override
    protected void updateUserInfo(String momoId, String remoteUid, int rewardType, int hasCount) {
        faceEffectManager.playEffect(remoteUid, rewardType, hasCount);
    }

    @Override
    protected void updateWindow(int pktimes, int result, String loserId, long linkTime, int pkType) {

    }

    @Override
    public void removeUser(String remoteUid) {

    }
}
