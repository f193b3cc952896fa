/*
 * Anchor-side window manager for battle royale. It lays the connect windows into the container
 * and, in link mode, puts the anchor's local camera surface into window 0 and an opponent's
 * surface into window 1. setPublishView must be called before onStart, because onStart and surface
 * binding use publishView with no null check. onStop gives the local surface back to the publish
 * view and clears the container.
 */
package com.talvetra.pelrovel.connect.battleRoyale.author;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.beans.SurvivorSuccessInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.battleRoyale.common.BattleRoyaleBaseConnectManager;
import com.talvetra.pelrovel.connect.battleRoyale.view.BattleRoyaleBaseWindowView;
import com.talvetra.pelrovel.connect.battleRoyale.view.BattleRoyaleConnectWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.util.List;

public class BattleRoyaleAnchorConnectManager extends BattleRoyaleBaseConnectManager {

    private SurvivorSuccessInfo survivorSuccessInfo;
    private String masterMomoId;
    private PublishView publishView;

    public BattleRoyaleAnchorConnectManager(WindowContainerView windowContainerView, AbsLiveController liveController) {
        super(windowContainerView, liveController);
    }

    public void setPublishView(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    protected void onStart() {
        // initTitleWindow records the master momoid as slot 0's video URL, reset then places the
        // windows, and only after that is the local surface attached to window 0.
        initTitleWindow();
        reset();
        createTitleWindowView();
    }

    private void initTitleWindow() {
        if (liveController.getLiveData()!=null){
            LiveData liveData = liveController.getLiveData();
            if (liveData.getProfile()!=null&&liveData.getProfile().getAgora()!=null){
                masterMomoId =liveData.getProfile().getAgora().getMaster_momoid();
                // Only the first VideoData is stamped. With an empty list, masterMomoId is still
                // recorded but no slot is filled.
                if (videoDatas!=null&&videoDatas.size()>0){
                    videoDatas.get(0).setVideoUrl(masterMomoId);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // The local surface was taken from the publish view in createTitleWindowView. It is
        // restored before removeAllViews, so the publish view gets it back.
        if (connectWindowViews != null && connectWindowViews.size() > 0) {
            if (connectWindowViews.get(0).getSurfaceView() != null) {
                publishView.restoreLocalSurfaceView(connectWindowViews.get(0).getSurfaceView());
            }
        }
        if (windowContainerView != null) {
            windowContainerView.removeAllViews();
        }
    }

    @Override
    public void bindSurfaceView(String momoId, SurfaceView surfaceView) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        VideoData data = findVideoData(momoId);
        if (data == null) {
            assignVideoData(momoId);
            initConnectWindows();
        }
        updateTitlePosition(0);
        bindOpponentSurface(momoId, surfaceView);
        onSurvivorSuccess(survivorSuccessInfo);

    }
    private void bindOpponentSurface(String momoId, SurfaceView surfaceView) {
        // Window 1 takes any opponent. The surface buffer is fixed to that window's current size,
        // which is 0 by 0 until the window has been laid out.
        if (publishView.isLinkMode()) {
            PelrovelLog.debug("br_surface","addOpponentSurface width="+connectWindowViews.get(1).getWidth());
            PelrovelLog.debug("br_surface","addOpponentSurface height="+connectWindowViews.get(1).getHeight());
            surfaceView.getHolder().setFixedSize(connectWindowViews.get(1).getWidth(),connectWindowViews.get(1).getHeight());
            connectWindowViews.get(1).addSurfaceView(surfaceView,0);
        }
    }

    private void createTitleWindowView() {
        // Outside link mode the local surface is left where it is and no window gets it.
        if (publishView.isLinkMode()) {
            SurfaceView publishSurfaceView = publishView.getLocalSurfaceView();
            PelrovelLog.debug("br_surface","addAnchorSurface width="+connectWindowViews.get(0).getWidth());
            PelrovelLog.debug("br_surface","addAnchorSurface height="+connectWindowViews.get(0).getHeight());
            publishSurfaceView.getHolder().setFixedSize(connectWindowViews.get(0).getWidth(),connectWindowViews.get(0).getHeight());
            connectWindowViews.get(0).addSurfaceView(publishSurfaceView,0);
        }
    }

    @Override
    public void connectAnchor(String momoId) {

    }

    /**
     * Pairs slot i of videoDatas with window i, so connectWindowViews needs at least as many
     * entries as videoDatas. A null or empty video URL gives an empty encrypt id.
     */
    private void initConnectWindows() {
        if (videoDatas != null && videoDatas.size() > 0 && connectWindowViews != null && connectWindowViews.size() > 0) {
            for (int i = 0; i < videoDatas.size(); i++) {
                VideoData videoData = videoDatas.get(i);
                BattleRoyaleBaseWindowView battleRoyaleBaseWindowView = connectWindowViews.get(i);
                if (TextUtils.isEmpty(videoData.getVideoUrl())) {
                    battleRoyaleBaseWindowView.setEncryptId("");
                } else {
                    battleRoyaleBaseWindowView.setEncryptId(videoData.getVideoUrl());
                }
            }
        }
    }

    /**
     * Clears the container and re-adds each connect window at the position that
     * PkArenaSei.getWindowPosition returns for its index. Window i therefore always lands at slot
     * i's position.
     */
    @Override
    protected void reset() {
        if (windowContainerView != null) {
            windowContainerView.removeAllViews();
        }
        if (connectWindowViews != null && connectWindowViews.size() > 0) {
            for (int i = 0; i < connectWindowViews.size(); i++) {
                BattleRoyaleConnectWindowView battleRoyaleConnectWindowView = connectWindowViews.get(i);
                windowContainerView.addWindow(battleRoyaleConnectWindowView, PkArenaSei.getWindowPosition(i));
            }
        }
    }

    @Override
    protected void onSurvivorSuccess(SurvivorSuccessInfo info) {
    }

    @Override
    protected void updateMediaPositions(List<OnlineMediaPosition.HasBean> has) {

    }



}
