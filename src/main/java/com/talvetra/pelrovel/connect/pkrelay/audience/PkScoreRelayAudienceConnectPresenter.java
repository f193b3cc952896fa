/*
 * Forwards IM push events for the score relay to the audience view. Five subscribers each handle
 * one event type: link success, link stop, thumbs change, gift and link replace. Each one drops
 * the event when the view is detached or the event is null, turns the payload into plain values or
 * an info object, and calls the matching method of IPkScoreRelayAudienceConnectPresenterView.
 * bindView registers all five and detachView unregisters them, so events only reach a view between
 * those two calls.
 */
package com.talvetra.pelrovel.connect.pkrelay.audience;

import android.os.SystemClock;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarRelayLinkReplaceInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarRelayLinkReplace;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class PkScoreRelayAudienceConnectPresenter extends MvpBasePresenter {

    /**
     * Turns the protobuf event into a StarPkArenaLinkSuccessInfo with buildInfo before handing it
     * to the view.
     */
    PbIMSubscriber<PbStarPkLinkSuccess> successSubscriber = new PbIMSubscriber<PbStarPkLinkSuccess>() {
        @Override

        public void onEventMainThread(PbStarPkLinkSuccess success) {
            if (getView() != null && success != null) {
                PelrovelLog.debug("spr_ypt", "PkScoreRelayAudienceConnectPresenter PbStarPkArenaLinkSuccess");
                StarPkArenaLinkSuccessInfo linkSuccessInfo = StarPkArenaLinkSuccessInfo.buildInfo(success);
                ((IPkScoreRelayAudienceConnectPresenterView) getView()).onLinkSuccess(linkSuccessInfo);
            }
        }
    };

    /**
     * Passes the numeric values of the stop type and PK result enums, the winning star id and the
     * reward-punishment time, each read from the message.
     */
    PbIMSubscriber<PbStarPkLinkStop> stopSubscriber = new PbIMSubscriber<PbStarPkLinkStop>() {
        @Override

        public void onEventMainThread(PbStarPkLinkStop stop) {
            if (getView() != null && stop != null) {
                PelrovelLog.debug("spr_ypt", "PkScoreRelayAudienceConnectPresenter PbStarPkArenaLinkStop");
                ((IPkScoreRelayAudienceConnectPresenterView) getView()).onLinkStop(stop.getMessage().getStopType().getNumber(), stop.getMessage().getPkResult().getNumber(), stop.getMessage().getPkResultStarid(), stop.getMessage().getRewardPunishmentTime());

            }
        }
    };

    /**
     * Forwards the star id and its thumbs count from the message unchanged.
     */
    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkThumbsChange thumbsChange) {
            if (getView() != null && thumbsChange != null) {
                PelrovelLog.debug("spr_ypt", "PkScoreRelayAudienceConnectPresenter PbStarPkArenaLinkThumbsChange starId=" + thumbsChange.getMessage().getStarId() + "||getThumbs=" + thumbsChange.getMessage().getThumbs());
                ((IPkScoreRelayAudienceConnectPresenterView) getView()).onThumbsChange(thumbsChange.getMessage().getStarId(), thumbsChange.getMessage().getThumbs());

            }
        }
    };

    /**
     * Builds the replace info locally from the continued time and the our-turn flag, since no
     * builder is used for this event.
     */
    PbIMSubscriber<PbStarRelayLinkReplace> replaceSubscriber = new PbIMSubscriber<PbStarRelayLinkReplace>() {
        @Override
        public void onEventMainThread(PbStarRelayLinkReplace linkReplace) {
            if (getView() != null && linkReplace != null) {
                PelrovelLog.debug("spr_ypt", "PkScoreRelayAudienceConnectPresenter PbStarRelayLinkReplace");
                StarRelayLinkReplaceInfo linkReplaceInfo = new StarRelayLinkReplaceInfo();
                linkReplaceInfo.setPkContinuedTime(linkReplace.getMessage().getPkContinuedTime());
                linkReplaceInfo.setOurTurn(linkReplace.getMessage().getIsOurTurn());
                // Stamps the info with the boot-relative clock at the moment the event is
                // received, not with a time carried in the message.
                linkReplaceInfo.setElapsedRealtimeNanos(SystemClock.elapsedRealtime());
                ((IPkScoreRelayAudienceConnectPresenterView) getView()).onLinkReplace(linkReplaceInfo);
            }
        }
    };

    /**
     * Forwards the product id list and the multiple from the gift message.
     */
    PbIMSubscriber<PbPkGift> giftSubscriber = new PbIMSubscriber<PbPkGift>() {
        @Override
        public void onEventMainThread(PbPkGift pbPkGift) {
            if (getView() != null && pbPkGift != null) {
                PelrovelLog.debug("spr_ypt", "PkScoreRelayAudienceConnectPresenter PbPkGift");
                ((IPkScoreRelayAudienceConnectPresenterView) getView()).onPkGift(pbPkGift.getMessage().getProductIdsList(), pbPkGift.getMessage().getMultiple());
            }
        }
    };

    @Override
    public void attachView(MvpView view) {
        // Casts to the score relay view interface, so attaching any other MvpView type throws
        // ClassCastException.
        bindView((IPkScoreRelayAudienceConnectPresenterView) view);
    }

    public void bindView(IPkScoreRelayAudienceConnectPresenterView view) {
        // The view is attached before the subscribers register, so events arriving right after
        // registration find a view.
        super.attachView(view);
        successSubscriber.register();
        stopSubscriber.register();
        thumbsChangeSubscriber.register();
        giftSubscriber.register();
        replaceSubscriber.register();
    }

    @Override
    public void detachView(boolean retain) {
        super.detachView(retain);
        // Unregisters the same five subscribers that bindView registered, so no further events
        // reach this presenter.
        successSubscriber.unregister();
        stopSubscriber.unregister();
        thumbsChangeSubscriber.unregister();
        giftSubscriber.unregister();
        replaceSubscriber.unregister();
    }

}
