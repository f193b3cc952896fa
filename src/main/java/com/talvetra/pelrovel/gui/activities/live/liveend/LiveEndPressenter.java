/*
 * Presenter for the live-end view. It subscribes to EndShowEvent on attach and unsubscribes on
 * detach. Each event becomes a new top offset for the view's intro layout: an end code of -1 maps
 * to 110 dp, and any other code is used directly as dp. For example, code 80 gives dpToPx(80). The
 * activity reference is kept but not read here.
 */
package com.talvetra.pelrovel.gui.activities.live.liveend;

import com.talvetra.pelrovel.foundation.eventcenter.event.EndShowEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EndShowSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class LiveEndPressenter extends MvpBasePresenter<ILiveEndView> {

    EndShowSubscriber mEndShowSubscriber = new EndShowSubscriber() {
        @Override
        public void onEventMainThread(EndShowEvent event) {
            if (event == null) return;
            if (event == null) return;
            if (event.getEndCode() == -1) {
                getView().changeEnterLayoutViewLocation(PelrovelKit.dpToPx(110.0f));
            } else {
                getView().changeEnterLayoutViewLocation(PelrovelKit.dpToPx((float) event.getEndCode()));
            }
        }
    };
    private ILiveActivity mActivity;

    public LiveEndPressenter(ILiveActivity activity){
        mActivity = activity;
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The base detach runs before unsubscribing, so events can still arrive until the
        // subscriber is unregistered.
        super.detachView(retainInstance);
        mEndShowSubscriber.unregister();
    }

    @Override
    public void attachView(ILiveEndView view) {
        // The view is attached before subscribing, so the first event already has a view to
        // update.
        super.attachView(view);
        mEndShowSubscriber.register();
    }
}
