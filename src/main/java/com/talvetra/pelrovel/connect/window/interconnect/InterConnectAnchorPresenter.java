/*
 * Connects event-center subscriptions to an inter-connect view. Attaching a view registers five
 * subscribers and detaching unregisters them. Each handler passes its message to the attached
 * view. An agree event becomes onInterConnectStart with the anchor flag true and empty session and
 * signature. Success, stop and thumbnail messages pass through unchanged, and count events pass
 * only their integer. Every handler checks getView first, so events that arrive with no view
 * attached are dropped.
 */
package com.talvetra.pelrovel.connect.window.interconnect;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkThumbUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.InterLinkAgreeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.InterLinkCountSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.InterLinkStopSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.InterLinkSuccessSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.InterLinkThumbUpdateSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class InterConnectAnchorPresenter extends MvpBasePresenter {

    /**
     * Sends the generic attach through the typed one so the subscribers are registered either way.
     * A view that is not an IInterConnectAnchorView fails the cast here.
     */
    @Override
    public void attachView(MvpView mvpView) {
        attachInterConnectView((IInterConnectAnchorView) mvpView);
    }

    /**
     * The view is attached before registering, so an event handled right after registration
     * already finds it.
     */
    public void attachInterConnectView(IInterConnectAnchorView mvpView) {
        super.attachView(mvpView);

        agreeSubscriber.register();
        successSubscriber.register();
        thumbSubscriber.register();
        countSubscriber.register();
        stopSubscriber.register();
    }

    /**
     * Unregisters all five after the base detach. retainInstance is only passed on to the base
     * class.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        agreeSubscriber.unregister();
        successSubscriber.unregister();
        thumbSubscriber.unregister();
        countSubscriber.unregister();
        stopSubscriber.unregister();
    }

    /**
     * Logs the whole event, then reads the master id from its message. The view cast holds because
     * both attach paths require an IInterConnectAnchorView.
     */
    InterLinkAgreeSubscriber agreeSubscriber = new InterLinkAgreeSubscriber() {
        @Override
        public void onEventMainThread(PbInterLinkAgree event) {
            Log4Android.getInstance().debug("kiv  --->" + event.toString() +", msg:"  + event.getMsg().toString());
            String masterMomoid = event.getMsg().getMasterMomoid();
            if (getView() != null) {
                ((IInterConnectAnchorView) getView()).onInterConnectStart(masterMomoid, true, "", "");
            }
        }
    };

    InterLinkSuccessSubscriber successSubscriber = new InterLinkSuccessSubscriber() {
        @Override
        public void onEventMainThread(PbInterLinkSuccess event) {
            Log4Android.getInstance().debug("kiv--->" + event.toString() +", msg:"  + event.getMsg().toString());
            if (getView() != null) {
                ((IInterConnectAnchorView) getView()).onInterLinkSuccess(event.getMsg());
            }
        }
    };

    InterLinkStopSubscriber stopSubscriber = new InterLinkStopSubscriber() {
        @Override
        public void onEventMainThread(PbInterLinkStop event) {
            Log4Android.getInstance().debug("kiv--->" + event.toString() +", msg:"  + event.getMsg().toString());
            if (getView() != null) {
                ((IInterConnectAnchorView) getView()).onInterLinkStop(event.getMsg());
            }
        }
    };

    InterLinkThumbUpdateSubscriber thumbSubscriber = new InterLinkThumbUpdateSubscriber() {
        @Override
        public void onEventMainThread(PbInterLinkThumbUpdate event) {
            Log4Android.getInstance().debug("kiv--->" + event.toString() +", msg:"  + event.getMsg().toString());
            if (getView() != null) {
                ((IInterConnectAnchorView) getView()).onThumbUpdate(event.getMsg());
            }
        }
    };

    /**
     * Unlike the other handlers it writes no log, and only the count integer reaches the view.
     */
    InterLinkCountSubscriber countSubscriber = new InterLinkCountSubscriber() {
        @Override
        public void onEventMainThread(PbInterLinkCount event) {
            if (getView() != null) {
                ((IInterConnectAnchorView) getView()).onCountUpdate(event.getMsg().getCount());
            }
        }
    };
}
