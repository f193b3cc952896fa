/*
 * Keeps at most one child controller bound to the player, chosen from the type of each SEI payload
 * the player delivers through its JSON callback. Type 4 selects MultiScreenController and type 6
 * selects ContributionController; any other type notifies AudienceModeManagerEvents and leaves the
 * current child in place. Switching clears subController at once, then posts the old child's
 * unbind to the main thread. The new child receives this controller's player, window container and
 * view holder. On unbind, this controller detaches its callback and unbinds the child directly.
 */
package com.talvetra.pelrovel.connect.aid.audience;

import com.talvetra.pelrovel.connect.aid.audience.contribution.ContributionController;
import com.talvetra.pelrovel.connect.aid.audience.multi.MultiScreenController;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;

/**
 * 模式管理器，根据SEI数据在多屏和贡献值模式之间切换
 */
public class AidAudienceController extends BaseAudienceConnectController implements IPlayer.JsonDateCallback {
    /**
     * Current child controller, or null before the first type 4 or 6 payload, during a switch, and
     * after unbind.
     */
    BaseAudienceConnectController subController;

    public AidAudienceController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {
        player.addJsonDataCallback(this);
    }

    @Override
    protected void onUnbind() {
        mPlayer.removeJsonDataCallback(this);

        if (subController != null) {
            subController.unbind();
            subController = null;
        }
    }

    @Override
    public void onCallback(String data) {
        // Every payload is parsed here, even though the bound child also receives player data
        // through its own callback and parses it again.
        OnlineMediaPosition item = SeiUtil.parseSei(data);
        int mode = SeiUtil.getSeiType(item);
        // 6: 贡献值, 4: 多屏
        if (mode != 6 && mode != 4) {
            AudienceModeManagerEvents.notifyModeChanged(this);
            return;
        }
        // A switch happens only when no child exists or the child's kind does not match the mode.
        // For example, mode 4 with a ContributionController bound goes to switchToMultiScreen,
        // while mode 6 with a ContributionController bound does nothing.
        if (subController == null
                || (subController instanceof MultiScreenController && mode != 4)
                || (subController instanceof ContributionController && mode != 6)) {
            if (mode == 4) {
                switchToMultiScreen();
            } else {
                switchToContribution();
            }
        }
    }

    private void switchToContribution() {
        // Repeats the kind check from onCallback, so a call for the kind already bound keeps the
        // existing child and does not rebuild it.
        if (subController != null && subController instanceof ContributionController) return;

        unbindSubController();
        subController = new ContributionController(getLiveActivity());
        subController.bind(mPlayer, mWindowContainerView, mPhoneLiveViewHolder);
    }

    private void switchToMultiScreen() {
        if (subController != null && subController instanceof MultiScreenController) return;

        unbindSubController();
        subController = new MultiScreenController(getLiveActivity());
        subController.bind(mPlayer, mWindowContainerView, mPhoneLiveViewHolder);
    }

    /**
     * The field is copied into a final local and nulled right away, so the caller can assign the
     * new child at once. The old child's unbind is deferred through MainThreadExecutor and runs
     * after the new child has been bound.
     */
    private void unbindSubController() {
        final BaseAudienceConnectController oldController = subController;
        subController = null;
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (oldController != null) {
                    oldController.unbind();
                }
            }
        });
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }
}
