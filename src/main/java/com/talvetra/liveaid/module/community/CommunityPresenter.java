/*
 * Closes the community view when the connection drops. create registers a
 * ConnectionClosedSubscriber that, on a ConnectionClosedEvent, toasts the event's reason and calls
 * closeCommunity on the view. destroy unregisters that subscriber before the base cleanup, so it
 * relies on create having run first.
 */
package com.talvetra.liveaid.module.community;

import com.talvetra.liveaid.module.base.BasePresenter;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;

public class CommunityPresenter extends BasePresenter<CommunityContract.View> implements CommunityContract.Presenter {

    private ConnectionClosedSubscriber connectionClosedSubscriber;

    public CommunityPresenter(CommunityContract.View view) {
        super(view);
    }

    @Override
    public void create() {

        connectionClosedSubscriber = new ConnectionClosedSubscriber(){
            @Override
            public void onEventMainThread(ConnectionClosedEvent connectionClosedEvent) {
                // Skips the UI calls when no view is attached.
                if (view != null) {
                    view.showToast(connectionClosedEvent.reason);
                    view.closeCommunity();

                }
            }
        };
        connectionClosedSubscriber.register();

    }



    @Override
    public void destroy() {

        // Unregistered before super.destroy so no further close event reaches the view during
        // teardown.
        connectionClosedSubscriber.unregister();

        super.destroy();
    }

}
