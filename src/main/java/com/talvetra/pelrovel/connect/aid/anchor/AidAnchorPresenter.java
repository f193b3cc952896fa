/*
 * Links AidAnchorController to network events. Binding attaches the view and registers a network
 * subscriber, and a main-thread event with net type -1 calls handleNetworkLoss on the attached
 * controller. attachView goes through bindController, so both entry points register. detachView
 * only unregisters the subscriber.
 */
package com.talvetra.pelrovel.connect.aid.anchor;

import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class AidAnchorPresenter extends MvpBasePresenter {

    NetworkSubscriber networkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent event) {
            // Events arriving with no attached view are ignored.
            if (getView() == null) return;
            if (event.getNetType() == -1) {
                ((AidAnchorController) getView()).handleNetworkLoss();
            }
        }
    };


    @Override
    public void attachView(MvpView view) {
        bindController(((AidAnchorController) view));
    }

    public void bindController(AidAnchorController aidAnchorController) {
        super.attachView(aidAnchorController);
        networkSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        networkSubscriber.unregister();
    }
}
