/*
 * Connects a live room to its gift tray: the constructor binds a LiveGiftTryPresenter to this
 * controller, and the presenter's showGift and kickUserGift calls are forwarded to the
 * GiftTrayGroupViewMix when one was supplied. release clears the tray view and detaches the
 * presenter, which also stops its event subscriptions.
 */
package com.talvetra.pelrovel.sdk.controller.livegifttray;

import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;

import java.lang.ref.WeakReference;

public class LiveGiftTrayLiveController extends AbsLiveController implements ILiveGiftTrayView {

    LiveGiftTryPresenter presenter = new LiveGiftTryPresenter(this);
    GiftTrayGroupViewMix groupView;

    /**
     * Weakly holds only the most recently constructed controller, so it does not keep a released
     * controller alive.
     */
    static WeakReference<LiveGiftTrayLiveController> instance;

    public LiveGiftTrayLiveController(ILiveActivity liveActivity, GiftTrayGroupViewMix groupView) {
        super(liveActivity);
        // Attaches this controller as the view and registers both event subscribers; release is
        // what unregisters them.
        presenter.bindView(this);
        instance = new WeakReference(this);
        this.groupView = groupView;
    }

    //***************************************
    // --------- 这里是接口 实装 ------------
    //***************************************
    @Override
    public void showGift(GiftTrayInfo info) {
        if (groupView != null) {
            groupView.push(info);
        }
    }

    @Override
    public void kickUserGift(String momoId) {
        if (groupView != null) {
            groupView.kickUserGift(momoId);
        }

    }

    @Override
    public void release() {
        if (groupView != null) {
            groupView.release();
        }
        presenter.detachView(false);
    }

    @Override
    public void reset() {
        if (groupView != null) {
            groupView.reset();
        }
    }
}
