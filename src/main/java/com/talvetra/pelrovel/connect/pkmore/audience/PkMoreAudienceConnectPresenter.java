/*
 * Bridges IM protobuf events of the multi-streamer PK arena to an
 * IPkMoreAudienceConnectPresenterView. bindView attaches the view and registers seven subscribers,
 * and detachView unregisters the same seven. Each subscriber drops the event when no view is
 * attached or the event is null. Otherwise it unpacks the message and calls one view method. Rob
 * and lord-start events are first converted to StarPkMoreLinkSuccessInfo by PkMoreUtil, while the
 * other events pass raw message fields. Callers must pair bindView with detachView, because the
 * subscribers stay registered until detachView runs.
 */
package com.talvetra.pelrovel.connect.pkmore.audience;

import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.pkmore.common.PkMoreUtil;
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

public class PkMoreAudienceConnectPresenter extends MvpBasePresenter {

    private static final String TAG = "PkArenaAudience";


    public PkMoreAudienceConnectPresenter() {
    }

    /**
     * The generic attach entry goes through bindView, so subscribers are registered either way. A
     * view that is not an IPkMoreAudienceConnectPresenterView fails here with a
     * ClassCastException.
     */
    @Override
    public void attachView(MvpView v) {
        bindView((IPkMoreAudienceConnectPresenterView) v);
    }

    public void bindView(IPkMoreAudienceConnectPresenterView view) {
        // The view is attached before the subscribers register, so getView() is already non-null
        // when the first event can fire.
        super.attachView(view);
        robSubscriber.register();
        lordStartSubscriber.register();
        lordResultSubscriber.register();
        lordAgainSubscriber.register();
        mergeAttackSubscriber.register();
        thumbsChangeSubscriber.register();
        pkGiftSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The view is detached first, so an event delivered during unregistration sees a null view
        // and is dropped.
        super.detachView(retainInstance);
        robSubscriber.unregister();
        lordStartSubscriber.unregister();
        lordResultSubscriber.unregister();
        lordAgainSubscriber.unregister();
        mergeAttackSubscriber.unregister();
        thumbsChangeSubscriber.unregister();
        pkGiftSubscriber.unregister();
    }

    PbIMSubscriber<PbStarPkArenaLinkRob> robSubscriber = new PbIMSubscriber<PbStarPkArenaLinkRob>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkRob pbStarPkArenaLinkRob) {
            if (getView() == null || pbStarPkArenaLinkRob == null) {
                return;
            }
            // A rob event is converted to full link info; the controller then stores it and resets
            // the layout to fight-again.
            StarPkMoreLinkSuccessInfo linkSuccessInfo = PkMoreUtil.fromRob(pbStarPkArenaLinkRob);
            ((IPkMoreAudienceConnectPresenterView) getView()).onRobInfo(linkSuccessInfo);

        }
    };

    PbIMSubscriber<PbStarPkArenaLinkLordStart> lordStartSubscriber = new PbIMSubscriber<PbStarPkArenaLinkLordStart>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkLordStart event) {

            if (getView() == null || event == null) {
                return;
            }
            // A lord start is converted with the flag set to false before the view is asked to
            // start the PK round.
            StarPkMoreLinkSuccessInfo linkSuccessInfo = PkMoreUtil.fromLordStart(event, false);
            ((IPkMoreAudienceConnectPresenterView) getView()).onLordStart(linkSuccessInfo);
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkLordResult> lordResultSubscriber = new PbIMSubscriber<PbStarPkArenaLinkLordResult>() {


        // The message's reward-punishment time is passed as the duration; the controller branches
        // on stopType to choose a countdown or a mode change.
        @Override
        public void onEventMainThread(PbStarPkArenaLinkLordResult event) {
            if (getView() == null || event == null) {
                return;
            }
            ((IPkMoreAudienceConnectPresenterView) getView()).onLordResult(
                    event.getMsg().getStopType(),
                    event.getMsg().getResult(),
                    event.getMsg().getRewardPunishmentTime());

        }
    };

    PbIMSubscriber<PbStarPkArenaLinkLordAgain> lordAgainSubscriber = new PbIMSubscriber<PbStarPkArenaLinkLordAgain>() {

        @Override
        public void onEventMainThread(PbStarPkArenaLinkLordAgain event) {
            if (getView() == null || event == null) {
                return;
            }
            ((IPkMoreAudienceConnectPresenterView) getView()).onLordAgain(event.getMsg().getEncryPrepareStarid());
        }
    };
    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {

        @Override
        public void onEventMainThread(PbStarPkArenaLinkThumbsChange event) {
            if (getView() == null || event == null) {
                return;
            }
            ((IPkMoreAudienceConnectPresenterView) getView()).onThumbsChange(event.getMsg().getStarId(), event.getMsg().getThumbs());
        }
    };
    PbIMSubscriber<PbPkGift> pkGiftSubscriber = new PbIMSubscriber<PbPkGift>() {
        @Override
        public void onEventMainThread(PbPkGift event) {
            if (getView() == null || event == null) {
                return;
            }
            ((IPkMoreAudienceConnectPresenterView) getView()).onPkGift(
                    event.getMsg().getStarid(),
                    event.getMsg().getProductIdsList(),
                    event.getMsg().getMultiple()
            );
        }
    };


    PbIMSubscriber<PbStarPkArenaLinkMergeAttack> mergeAttackSubscriber = new PbIMSubscriber<PbStarPkArenaLinkMergeAttack>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkMergeAttack event) {
            if (getView() == null || event == null) {
                return;
            }
            ((IPkMoreAudienceConnectPresenterView) getView()).onMergeAttack(event.getMsg().getCountDown());
        }
    };


}
