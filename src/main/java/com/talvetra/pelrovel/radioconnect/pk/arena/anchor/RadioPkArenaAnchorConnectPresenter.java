/*
 * Relays instant-message events about the PK arena link to the anchor view. Attaching a view
 * through attachView or bindView stores it in the base presenter and registers eight subscribers,
 * and detachView unregisters the same eight. Each registered subscriber's onEventMainThread reads
 * fields from the event's message and turns protobuf enum fields into their numeric values. It
 * then calls one matching callback on the attached view, which is the only state the handlers
 * share. The view has to be stored before registration, which is why bindView calls
 * super.attachView first.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFaceEffect;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkStrike;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkCancelApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkPlayAgain;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRefuse;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class RadioPkArenaAnchorConnectPresenter extends MvpBasePresenter {
    private RadioPkArenaAnchorConnectController controller;

    public RadioPkArenaAnchorConnectPresenter(RadioPkArenaAnchorConnectController controller) {
        this.controller = controller;
    }

    /**
     * Casts the view to the presenter's view interface, so passing any other MvpView type throws
     * ClassCastException. Routing through bindView makes sure the subscribers get registered along
     * with the view.
     */
    @Override
    public void attachView(MvpView view) {
        bindView((IRadioPkArenaAnchorConnectPresenterView) view);
    }

    public void bindView(IRadioPkArenaAnchorConnectPresenterView view) {
        // The view is stored before any subscriber registers, so an event delivered right after
        // registration finds getView() non-null.
        super.attachView(view);
        thumbsChangeSubscriber.register();
        faceEffectSubscriber.register();
        stopSubscriber.register();
        playAgainSubscriber.register();
        firstBloodSubscriber.register();
        strikeSubscriber.register();
        pkGiftSubscriber.register();
        linkSuccessSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregisters the same eight subscribers that bindView registers. Attach and detach have
        // to be paired so that every subscriber added on attach is removed here.
        super.detachView(retainInstance);
        thumbsChangeSubscriber.unregister();
        faceEffectSubscriber.unregister();
        stopSubscriber.unregister();
        playAgainSubscriber.unregister();
        firstBloodSubscriber.unregister();
        strikeSubscriber.unregister();
        pkGiftSubscriber.unregister();
        linkSuccessSubscriber.unregister();
    }

    /**
     * Forwards the target user and room ids first, then the sender's user and room ids. Swapping
     * the two pairs would swap the two parties in the view.
     */
    PbIMSubscriber<PbStarPkArenaLinkPlayAgain> playAgainSubscriber = new PbIMSubscriber<PbStarPkArenaLinkPlayAgain>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkPlayAgain model) {
            if (RadioPkArenaAnchorConnectPresenter.this.getView() == null || model == null) {
                return;
            }
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onPkArenaPlayAgain(model.getMsg().getToMomoid(), model.getMsg().getToRoomid(), model.getMsg().getFrMomoid(), model.getMsg().getFrRoomid());
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkCancelApply> cancelApplySubscriber = new PbIMSubscriber<PbStarPkArenaLinkCancelApply>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkCancelApply model) {
        }
    };


    PbIMSubscriber<PbStarPkArenaLinkRefuse> refuseSubscriber = new PbIMSubscriber<PbStarPkArenaLinkRefuse>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkRefuse model) {
        }
    };

    PbIMSubscriber<PbStarPkLinkSuccess> linkSuccessSubscriber = new PbIMSubscriber<PbStarPkLinkSuccess>() {
        @Override
        public void onEventMainThread(PbStarPkLinkSuccess model) {
            // Returns when the event or its message is absent, so buildInfo below always receives
            // a message.
            if (model == null || model.getMsg() == null) {
                return;
            }
            // Only link-success messages whose pk type equals 102 reach the view; a message of any
            // other type returns here.
            if (model.getMsg().getPkType() != 102) {
                return;
            }
            // Converts the raw event into a StarPkArenaLinkSuccessInfo bean, so the view receives
            // a plain object rather than the protobuf message.
            StarPkArenaLinkSuccessInfo pkArenaLinkSuccessInfo = StarPkArenaLinkSuccessInfo.buildInfo(model);
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onPkArenaLinkSuccess(pkArenaLinkSuccessInfo);
        }
    };
    PbIMSubscriber<PbStarPkArenaLinkStop> stopSubscriber = new PbIMSubscriber<PbStarPkArenaLinkStop>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkStop model) {
            // Returns when the view has been detached or the event is null; the message itself is
            // read without a check.
            if (RadioPkArenaAnchorConnectPresenter.this.getView() == null || model == null) {
                return;
            }
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onPkArenaStop(model.getMsg().getStopType().getNumber(), model.getMsg().getPkResult().getNumber(), model.getMsg().getPkResultStarid(), model.getMsg().getRewardPunishmentTime());
        }
    };

    PbIMSubscriber<PbFaceEffect> faceEffectSubscriber = new PbIMSubscriber<PbFaceEffect>() {
        @Override
        public void onEventMainThread(PbFaceEffect model) {
            if (RadioPkArenaAnchorConnectPresenter.this.getView() == null || model == null) {
                return;
            }
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onFaceEffect(model.getTargetId(), model.getMsg().getFaceEffectId(), model.getMsg().getFaceEffectAction().getNumber(), model.getMsg().getVictoryCount());
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkThumbsChange model) {

            // Only the view is checked here; the model and its message are dereferenced directly.
            if (RadioPkArenaAnchorConnectPresenter.this.getView() == null) {
                return;
            }
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onThumbsChange(model.getMsg().getStarId(), model.getMsg().getThumbs());
        }
    };

    PbIMSubscriber<PbPkFirstBlood> firstBloodSubscriber = new PbIMSubscriber<PbPkFirstBlood>() {

        @Override
        public void onEventMainThread(PbPkFirstBlood model) {
            if (RadioPkArenaAnchorConnectPresenter.this.getView() == null || model == null) {
                return;
            }
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onFirstBlood(model.getMsg().getPkFirstBloodAction().getNumber(),
                    model.getMsg().getMultiple(),
                    model.getMsg().getClickGoto(),
                    model.getMsg().getToast());
        }
    };

    PbIMSubscriber<PbPkStrike> strikeSubscriber = new PbIMSubscriber<PbPkStrike>() {
        @Override
        public void onEventMainThread(PbPkStrike model) {
            if (RadioPkArenaAnchorConnectPresenter.this.getView() == null || model == null) {
                return;
            }
            // Logs the countdown under the spr_ypt tag before forwarding it with the multiple, so
            // strike timing can be traced in the debug log.
            PelrovelLog.debug("spr_ypt", "PkArenaAnchorConnectPresenter PbPkStrike getCountdown=" + model.getMsg().getCountdown());
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onPkStrike(model.getMsg().getCountdown(), model.getMsg().getMultiple());
        }
    };

    PbIMSubscriber<PbPkGift> pkGiftSubscriber = new PbIMSubscriber<PbPkGift>() {
        @Override
        public void onEventMainThread(PbPkGift model) {
            if (RadioPkArenaAnchorConnectPresenter.this.getView() == null || model == null) {
                return;
            }
            ((IRadioPkArenaAnchorConnectPresenterView) RadioPkArenaAnchorConnectPresenter.this.getView())
                    .onPkGift(model.getMsg().getProductIdsList(), model.getMsg().getMultiple());
        }
    };

}
