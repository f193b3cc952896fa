/*
 * Turns eight kinds of IM push events into calls on the anchor controller's presenter view.
 * attachPresenterView attaches the view and registers every subscriber, and detachView unregisters
 * them all, so the two calls come in pairs around the controller's bind lifetime. Each handler
 * drops the event when no view is attached or the event is null. It then pulls fields from the
 * message and calls the matching IPkMoreAnchorConnectPresenterView method on the main-thread
 * callback. Rob and lord-start events are first turned into StarPkMoreLinkSuccessInfo through
 * PkMoreUtil, so the controller can store them as link info.
 */
package com.talvetra.pelrovel.connect.pkmore.anchor;

import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.pkmore.common.PkMoreUtil;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkLordAgain;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkLordResult;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkLordStart;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkMergeAttack;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRob;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class PkMoreAnchorConnectPresenter extends MvpBasePresenter {
    private PkMoreAnchorConnectController controller;

    /**
     * Routes the generic MVP attach through the typed attach, so subscribers register either way.
     * A view that does not implement IPkMoreAnchorConnectPresenterView fails the cast with
     * ClassCastException.
     */
    @Override
    public void attachView(MvpView view) {
        attachPresenterView((IPkMoreAnchorConnectPresenterView) view);
    }


    public PkMoreAnchorConnectPresenter(PkMoreAnchorConnectController controller) {
        this.controller = controller;
    }

    /**
     * The subscribers are field initializers, so they already exist when this is called from the
     * controller's onBind.
     */
    public void attachPresenterView(IPkMoreAnchorConnectPresenterView view) {
        super.attachView(view);

        robSubscriber.register();
        lordStartSubscriber.register();
        lordResultSubscriber.register();
        lordAgainSubscriber.register();
        mergeAttackSubscriber.register();
        thumbsChangeSubscriber.register();
        pkGiftSubscriber.register();
        linkHeartBeatStopSubscriber.register();

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        robSubscriber.unregister();
        lordStartSubscriber.unregister();
        lordResultSubscriber.unregister();
        lordAgainSubscriber.unregister();
        mergeAttackSubscriber.unregister();
        thumbsChangeSubscriber.unregister();
        pkGiftSubscriber.unregister();
        linkHeartBeatStopSubscriber.unregister();
    }

    PbIMSubscriber<PbLinkHeartBeatStop> linkHeartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            // Forwards the star whose heartbeat stopped. The controller ignores an empty id and
            // otherwise ends the PK for that star.
            if (getView() == null || event == null) {
                return;
            }
            ((IPkMoreAnchorConnectPresenterView) getView()).onLinkHeartBeatStop
                    (event.getStarId());
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkRob> robSubscriber = new PbIMSubscriber<PbStarPkArenaLinkRob>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkRob event) {
            if (getView() == null || event == null) {
                return;
            }
            // Converts the rob message into link-success info. The controller stores it and resets
            // its round state.
            StarPkMoreLinkSuccessInfo info = PkMoreUtil.convertRob(event);
            ((IPkMoreAnchorConnectPresenterView) getView()).onLinkRob(info);
        }
    };


    PbIMSubscriber<PbStarPkArenaLinkLordStart> lordStartSubscriber = new PbIMSubscriber<PbStarPkArenaLinkLordStart>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkLordStart event) {
            if (getView() == null || event == null) {
                return;
            }
            // The converted info becomes the controller's stored link info, and it drives the VS
            // animation and countdown on the first start.
            StarPkMoreLinkSuccessInfo info = PkMoreUtil.convertLordStart(event, true);

            ((IPkMoreAnchorConnectPresenterView) getView()).onLordStart(info);
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkLordResult> lordResultSubscriber = new PbIMSubscriber<PbStarPkArenaLinkLordResult>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkLordResult event) {
            // Only the event is null-checked; getMsg() is assumed non-null. Maps stop type, result
            // and reward-punishment time to onLordResult(stopType, result, duration).
            if (getView() == null || event == null) {
                return;
            }

            ((IPkMoreAnchorConnectPresenterView) getView()).onLordResult(event.getMsg().getStopType(), event.getMsg().getResult(), event.getMsg().getRewardPunishmentTime());
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkLordAgain> lordAgainSubscriber = new PbIMSubscriber<PbStarPkArenaLinkLordAgain>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkLordAgain event) {

            // Forwards the encrypted prepare star id, which the view manager shows as waiting
            // text.
            if (getView() == null || event == null) {
                return;
            }

            ((IPkMoreAnchorConnectPresenterView) getView()).onLordAgain(event.getMsg().getEncryPrepareStarid());
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkThumbsChange event) {

            // The thumbs value arrives as onThumbsChange's countdown. The view manager writes it
            // as a score at that star's window position.
            if (getView() == null || event == null) {
                return;
            }

            ((IPkMoreAnchorConnectPresenterView) getView()).onThumbsChange(event.getMsg().getStarId(), event.getMsg()
                    .getThumbs());
        }
    };

    PbIMSubscriber<PbPkGift> pkGiftSubscriber = new PbIMSubscriber<PbPkGift>() {
        @Override
        public void onEventMainThread(PbPkGift event) {


            // Forwards the star id, the product id list and the multiplier. The controller applies
            // them only when the star maps to a known window.
            if (getView() == null || event == null) {
                return;
            }

            ((IPkMoreAnchorConnectPresenterView) getView()).onPkGift(event.getMsg().getStarid(), event.getMsg
                    ().getProductIdsList(), event.getMsg().getMultiple());
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkMergeAttack> mergeAttackSubscriber = new PbIMSubscriber<PbStarPkArenaLinkMergeAttack>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkMergeAttack event) {

            // The merge-attack countdown is passed to the view manager's merge view as the time
            // left.
            if (getView() == null || event == null) {
                return;
            }

            ((IPkMoreAnchorConnectPresenterView) getView()).onMergeAttack(event.getMsg().getCountDown());
        }
    };
}
