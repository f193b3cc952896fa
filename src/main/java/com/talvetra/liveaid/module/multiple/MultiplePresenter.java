/*
 * Once create runs, listens for connection-closed events and forwards each one to the bound view
 * as a toast of the event message followed by onConnectionClosed. destroy unregisters that
 * subscriber before the base cleanup, so create must have been called first.
 */
package com.talvetra.liveaid.module.multiple;

import com.talvetra.liveaid.module.base.BasePresenter;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;

public class MultiplePresenter extends BasePresenter<MultipleContract.View> implements MultipleContract.Presenter{

    private ConnectionClosedSubscriber mConnectionClosedSubscriber;

    public MultiplePresenter(MultipleContract.View view) {
        super(view);
    }

    @Override
    public void create() {
        mConnectionClosedSubscriber = new ConnectionClosedSubscriber() {
            @Override
            public void onEventMainThread(ConnectionClosedEvent event) {
                // Skips both calls when no view is bound.
                if (view != null){
                    view.showToast(event.message);
                    view.onConnectionClosed();
                }
            }
        };
        mConnectionClosedSubscriber.register();
    }

    @Override
    public void destroy() {
        mConnectionClosedSubscriber.unregister();
        super.destroy();
    }
}
