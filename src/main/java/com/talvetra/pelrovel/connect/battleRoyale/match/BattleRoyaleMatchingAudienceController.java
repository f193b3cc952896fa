/*
 * Audience-side controller that decides when to run a BattleRoyaleAudienceConnectController. On
 * bind it starts the child at once if the arena survivor type is 1. It also registers two IM
 * subscribers: a survivor-success message in link-screen PK mode starts the child, and a promote
 * message that is a final win or a loss clears the arena and announces a mode change. Unbind stops
 * the child, unregisters both subscribers and drops any pending handler work.
 */
package com.talvetra.pelrovel.connect.battleRoyale.match;

import android.os.Handler;

import com.talvetra.pelrovel.connect.battleRoyale.audience.BattleRoyaleAudienceConnectController;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManagerEvents;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorPromote;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;

public class BattleRoyaleMatchingAudienceController extends BaseAudienceConnectController {
    private BattleRoyaleAudienceConnectController audienceConnectController;

    private Handler handler = new Handler();

    public BattleRoyaleMatchingAudienceController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {

        // The profile and the arena are each null-checked before the survivor type is read.
        if (getLiveData().getProfile() != null
                && getLiveData().getProfile().getArena() != null
                && getLiveData().getProfile().getArena().getSurvivorType() == 1) {
            startConnectController();
        }
        // Both subscribers are registered even when the child was not started, so that a later
        // success message can still start it.
        survivorPromoteSubscriber.register();
        survivorSuccessSubscriber.register();

    }

    @Override
    protected void onUnbind() {
        stopConnectController();
        if (survivorPromoteSubscriber != null) {
            survivorPromoteSubscriber.unregister();
        }
        if (handler != null) {
            // A null token removes every pending callback and message, including any runnable
            // posted by stopConnectDelayed.
            handler.removeCallbacksAndMessages(null);
        }
        if (survivorSuccessSubscriber != null) {
            survivorSuccessSubscriber.unregister();
        }
    }

    PbIMSubscriber<PbSurvivorSuccess> survivorSuccessSubscriber = new PbIMSubscriber<PbSurvivorSuccess>() {
        @Override
        public void onEventMainThread(PbSurvivorSuccess pb) {
            if (pb == null) {
                return;
            }
            // Repeated success messages are harmless because startConnectController returns early
            // once a child exists.
            if (pb.getMsg().getIsLinkScreenPkMode()) {
                startConnectController();
            }
        }
    };

    PbIMSubscriber<PbSurvivorPromote> survivorPromoteSubscriber = new PbIMSubscriber<PbSurvivorPromote>() {
        @Override
        public void onEventMainThread(PbSurvivorPromote pb) {
            if (pb == null || pb.getMsg() == null) {
                return;
            }
            // Setting the arena to null ends battle royale mode for this profile, and
            // notifyModeChanged lets the mode manager react to that.
            if (pb.getMsg().getIsFinalWin()) {
                getLiveData().getProfile().setArena(null);
                AudienceModeManagerEvents.notifyModeChanged(BattleRoyaleMatchingAudienceController.this);

            }
            if (!pb.getMsg().getIsWin()) {
                getLiveData().getProfile().setArena(null);
                AudienceModeManagerEvents.notifyModeChanged(BattleRoyaleMatchingAudienceController.this);
            }
        }


        // Schedules the same arena reset after the given number of milliseconds on the
        // controller's handler. onUnbind cancels it if it has not yet run.
        public void stopConnectDelayed(int delayed) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLiveData().getProfile().setArena(null);
                    AudienceModeManagerEvents.notifyModeChanged(BattleRoyaleMatchingAudienceController.this);
                }
            }, delayed);
        }
    };


    /**
     * Guarded so that at most one child controller exists at a time. The child is bound with the
     * player, the window container and the view holder from the base class, and it calls back into
     * stopConnectController when its pseudo-connect ends.
     */
    private void startConnectController() {
        if (audienceConnectController != null) {
            return;
        }
        audienceConnectController = new BattleRoyaleAudienceConnectController(getLiveActivity());
        audienceConnectController.bind(mPlayer, mWindowContainerView, mPhoneLiveViewHolder);
        audienceConnectController.setListener(new BattleRoyaleAudienceConnectController.Listener() {
            @Override
            public void onConnectStop() {
                // 伪连麦结束
                stopConnectController();
            }
        });
    }

    /**
     * The survivor type is reset to 0 so that a later onBind no longer matches the value 1 and
     * does not restart the child from this field. After that the child is unbound and the
     * reference cleared, which lets startConnectController create a new one.
     */
    private void stopConnectController() {
        if (audienceConnectController == null) {
            return;
        }
        // 恢复状态
        if (getLiveData() != null) {
            if (getLiveData().getProfile() != null && getLiveData().getProfile().getArena() != null) {
                getLiveData().getProfile().getArena().setSurvivorType(0);
            }
        }
        audienceConnectController.unbind();
        audienceConnectController = null;
    }

    @Override
    protected StatusHolder getStatusHolder() {
        // This controller supplies no status holder.
        return null;
    }
}
