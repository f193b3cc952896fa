/*
 * Audience-side window manager for the battle royale link. It waits for the first position update
 * that lists more than one media stream, then calls reset once, which moves the title window to
 * position 1 and hides its close button. onStart arms that one-shot check, and onStop clears every
 * view from the container.
 */
package com.talvetra.pelrovel.connect.battleRoyale.audience;

import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.beans.SurvivorSuccessInfo;
import com.talvetra.pelrovel.connect.battleRoyale.common.BattleRoyaleBaseConnectManager;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.List;

public class BattleRoayleAudienceConnectManager extends BattleRoyaleBaseConnectManager {
    private boolean pendingShow; //首次收到多路位置信息时重置布局

    public BattleRoayleAudienceConnectManager(WindowContainerView windowContainerView, AbsLiveController liveController) {
        super(windowContainerView, liveController);
    }

    @Override
    protected void onStart() {
        pendingShow = true;
    }

    @Override
    protected void onStop() {
        if (windowContainerView != null) {
            windowContainerView.removeAllViews();
        }
    }

    @Override
    protected void reset() {
        updateTitlePosition(1);
        if (titleWindowView != null)
            titleWindowView.setCloseBtnVisible(View.GONE);
    }

    @Override
    protected void updateMediaPositions(List<OnlineMediaPosition.HasBean> has) {
        // The list needs more than one entry. A null, empty or single-entry list leaves
        // pendingShow set, so a later update can still trigger the layout. Clearing the flag
        // afterwards stops further updates from calling reset again.
        if (pendingShow && has != null && has.size() > 1) {
            reset();
            pendingShow = false;
        }
    }

    @Override
    protected void onSurvivorSuccess(SurvivorSuccessInfo info) {

    }

    @Override
    public void connectAnchor(String momoid) {

    }

    @Override
    public void bindSurfaceView(String momoId, SurfaceView surfaceView) {

    }
}
