package com.talvetra.pelrovel.connect.pkarena.audience;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.anchor.PkArenaBaseConnectViewManager;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaConnectWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.List;

/**
 * The PK arena as a viewer sees it: the two anchors come in the room's merged stream, so only the
 * windows' frames, the timer, the score board and the result are laid over it.
 */
public class PkArenaAudienceConnectViewManager extends PkArenaBaseConnectViewManager {

    public PkArenaAudienceConnectViewManager(WindowContainerView windowContainer, AbsLiveController controller) {
        super(windowContainer, controller);
    }

    @Override
    public void onViewsReset() {
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
        if (connectWindows != null) {
            for (int i = 0; i < connectWindows.size(); i++) {
                PkArenaConnectWindowView window = connectWindows.get(i);
                window.setAnchor(false);
                windowContainer.addWindow(window, PkArenaSei.getWindowPosition(i));
            }
        }
    }

    @Override
    public void onArenaInit() {
        onViewsReset();
        addScoreBoard();
    }

    @Override
    public void onArenaProfile(RoomProfile.DataEntity.ArenaBean arena) {
    }

    /**
     * The score of the room's own anchor goes left, the opponent's right.
     */
    @Override
    public void onCountdownChanged(String starId, long countdown) {
        if (scoreBoardView == null) {
            return;
        }
        String masterId = null;
        if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getProfile() != null
                && liveController.getLiveData().getProfile().getAgora() != null) {
            masterId = liveController.getLiveData().getProfile().getAgora().getMaster_momoid();
        }
        if (!TextUtils.isEmpty(starId) && starId.equals(masterId)) {
            scoreBoardView.setAnchorScore(countdown);
        } else {
            scoreBoardView.setOpponentScore(countdown);
        }
    }

    @Override
    public void onLinkSuccess(StarPkArenaLinkSuccessInfo info) {
        resetWindows();
        addScoreBoard();
        resetTimerWindow();
        removeFightAgainWindow();
    }

    /**
     * A normal end (type 1) shows the result and the time of the reward or punishment.
     */
    @Override
    public void onLinkStop(int stopType, int pkResult, String starId, long duration) {
        if (stopType == 1) {
            if (timerWindow != null) {
                timerWindow.startCountdown(duration, 2);
            }
            showFightResult(pkResult);
        }
    }

    @Override
    public void onUserLeft(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Toaster.showShortText(userId);
        }
    }

    @Override
    public void onMediaPositionsChanged(List<OnlineMediaPosition.HasBean> has) {
    }

    @Override
    public void onArenaDestroy() {
        resetWindows();
        removeScoreBoard();
        removeFightAgainWindow();
        if (windowContainer != null) {
            windowContainer.removeAllViews();
        }
    }

    @Override
    public void onWindowLinkStart(String userId, String avatar, int windowPosition, int videoType) {
    }

    @Override
    public void onChannelAdded(String userId, SurfaceView channelView) {
    }

    @Override
    public void onUserChanged(String userId) {
    }

    @Override
    public void onConferenceListChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
    }
}
