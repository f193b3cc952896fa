/*
 * Live controller that receives face-effect IM events and forwards them to a PkFaceEffectManager
 * bound to the publish view. The constructor wires the manager to the view and to the live data's
 * arena effect list, then registers the subscriber. Each event's effect id, action number and
 * victory count go straight to playEffect, and release unregisters the subscriber.
 */
package com.talvetra.pelrovel.connect.basepk.common;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFaceEffect;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.publish.PublishView;

public class PbFaceEffectController extends AbsLiveController {

    private PkFaceEffectManager faceEffectManager;

    /**
     * Events are handled on the main thread; a null event is ignored, but a non-null one is
     * expected to carry a message.
     */
    PbIMSubscriber<PbFaceEffect> faceEffectSubscriber = new PbIMSubscriber<PbFaceEffect>() {
        @Override
        public void onEventMainThread(PbFaceEffect pbFaceEffect) {
            if (pbFaceEffect != null) {
                onFaceEffect(pbFaceEffect.getRoomId(), pbFaceEffect.getMsg().getFaceEffectId(), pbFaceEffect.getMsg().getFaceEffectAction().getNumber(), pbFaceEffect.getMsg().getVictoryCount());
            }
        }
    };

    /**
     * 构造
     *
     * @param liveActivity ILiveActivity
     */
    public PbFaceEffectController(ILiveActivity liveActivity, PublishView view) {
        super(liveActivity);
        faceEffectManager = new PkFaceEffectManager();
        faceEffectManager.bindView(view);
        faceEffectManager.setArenaEffects(getLiveData().getArenaEffects());
        // Registering last means no event reaches the manager before it has both its view and its
        // effect list.
        faceEffectSubscriber.register();
    }

    private void onFaceEffect(String roomId, String faceEffectId, int faceEffectAction, int victoryCount) {
        PelrovelLog.log("spr_ypt", " PbFaceEffect faceEffectAction=" + faceEffectAction + " victoryCount=" + victoryCount);
        faceEffectManager.playEffect(faceEffectId, faceEffectAction, victoryCount);
    }

    @Override
    public void release() {
        super.release();
        if (faceEffectSubscriber != null) {
            faceEffectSubscriber.unregister();
        }
    }
}
