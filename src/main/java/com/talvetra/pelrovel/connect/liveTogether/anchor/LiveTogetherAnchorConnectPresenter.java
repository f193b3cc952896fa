/*
 * Relays three kinds of push message to the attached view on the main thread: heartbeat stop, link
 * stop and thumbs change. The subscribers are registered in attachPresenterView and unregistered
 * in detachView, so messages outside that window are not delivered. Each handler also returns
 * early when no view is attached. Handlers cast the view to
 * ILiveTogetherAnchorConnectPresenterView, which is the only type attachPresenterView accepts.
 */
package com.talvetra.pelrovel.connect.liveTogether.anchor;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class LiveTogetherAnchorConnectPresenter extends MvpBasePresenter {

    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            if (getView() == null || null == event) {
                return;
            }
            ((ILiveTogetherAnchorConnectPresenterView) getView()).onLinkHeartBeatStop(event.getMomoId());
        }
    };

    PbIMSubscriber<PbStarPkLinkStop> linkStopSubscriber = new PbIMSubscriber<PbStarPkLinkStop>() {
        @Override
        public void onEventMainThread(PbStarPkLinkStop event) {
            if (getView() == null || null == event) {
                return;
            }

            // Link stops are forwarded only when pkType is 4; all other PK types are dropped
            // without a log line.
            if (event.getMsg().getPkType() == 4) {
                PelrovelLog.debug("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarPkLinkStop stopType=" + event.getMsg().getStopType().getNumber());
                PelrovelLog.debug("spr_ypt", "getRewardPunishmentTime=" + event.getMsg().getRewardPunishmentTime());
                ((ILiveTogetherAnchorConnectPresenterView) getView()).onPkStop(event.getMsg().getStopType().getNumber(), event.getMsg().getPkResult().getNumber(), event.getMsg().getPkResultStarid(), event.getMsg().getRewardPunishmentTime(), event.getMsg().getPkType());
            }
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {

        @Override
        public void onEventMainThread(PbStarPkArenaLinkThumbsChange event) {
            // Unlike the two other handlers, this one checks only the view and not the event for
            // null before reading its message.
            if (getView() == null) {
                return;
            }

            PelrovelLog.debug("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarPkArenaLinkThumbsChange");
            ((ILiveTogetherAnchorConnectPresenterView) getView()).onThumbsChange(event.getMsg().getStarId(), event.getMsg().getThumbs());
        }
    };

    @Override
    public void attachView(MvpView v) {
        // A view that is not an ILiveTogetherAnchorConnectPresenterView fails this cast with a
        // ClassCastException.
        attachPresenterView((ILiveTogetherAnchorConnectPresenterView) v);
    }

    public void attachPresenterView(ILiveTogetherAnchorConnectPresenterView v) {
        // The view is attached before the subscribers are registered, so getView() is already set
        // by the time any handler can run.
        super.attachView(v);
        linkStopSubscriber.register();
        thumbsChangeSubscriber.register();
        heartBeatStopSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The view is cleared before unregistering; a message that arrives in between is stopped
        // by the getView() null guard in each handler.
        super.detachView(retainInstance);
        linkStopSubscriber.unregister();
        thumbsChangeSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
    }
}
