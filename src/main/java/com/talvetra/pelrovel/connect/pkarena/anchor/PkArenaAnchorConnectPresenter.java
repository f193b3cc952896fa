/*
 * Relays instant-message events of an arena PK link to the anchor's connect view. bindView
 * attaches the view through the base presenter and then registers eight subscribers, and
 * detachView detaches it and unregisters those same eight. Each handler returns early when no view
 * is attached. Otherwise it unpacks fields of the event's message into plain arguments for one
 * IPkArenaAnchorConnectPresenterView method, so the view never handles the raw message types.
 */
package com.talvetra.pelrovel.connect.pkarena.anchor;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkStrike;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkCancelApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkPlayAgain;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRefuse;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class PkArenaAnchorConnectPresenter extends MvpBasePresenter {

    private PkArenaAnchorConnectController controller;

    public PkArenaAnchorConnectPresenter(PkArenaAnchorConnectController controller) {
        this.controller = controller;
    }

    @Override
    public void attachView(MvpView view) {
        // Routes the generic attach through bindView so that registration happens on either path;
        // a view that does not implement IPkArenaAnchorConnectPresenterView fails here with a
        // ClassCastException.
        bindView((IPkArenaAnchorConnectPresenterView) view);
    }

    public void bindView(IPkArenaAnchorConnectPresenterView view) {
        // The view is attached before any subscriber is registered, so getView() already returns
        // it when the first event is delivered and the handlers' null checks do not drop that
        // event.
        super.attachView(view);
        thumbsChangeSubscriber.register();
        linkStopSubscriber.register();
        linkSuccessSubscriber.register();
        playAgainSubscriber.register();
        firstBloodSubscriber.register();
        pkStrikeSubscriber.register();
        pkGiftSubscriber.register();
        linkHeartBeatStopSubscriber.register();
    }

    /**
     * 连线心跳停止
     */
    PbIMSubscriber<PbLinkHeartBeatStop> linkHeartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            // Forwards the event's stop data to onPkInterrupted.
            if (getView() != null && event != null) {
                ((IPkArenaAnchorConnectPresenterView) getView()).onPkInterrupted(event.getStopData());
            }
        }
    };

    /**
     * 再来一次邀请
     */
    PbIMSubscriber<PbStarPkArenaLinkPlayAgain> playAgainSubscriber = new PbIMSubscriber<PbStarPkArenaLinkPlayAgain>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkPlayAgain event) {
            // The argument order is to-id, to-room, from-id, from-room; swapping the pairs would
            // show the invite with the two sides reversed.
            if (getView() != null && event != null) {
                ((IPkArenaAnchorConnectPresenterView) getView()).showInviteDialog(event.getMsg().getToMomoid(), event.getMsg().getToRoomid(), event.getMsg().getFrMomoid(), event.getMsg().getFrRoomid());
            }
        }
    };

    /**
     * 取消PK
     */
    PbIMSubscriber<PbStarPkArenaLinkCancelApply> cancelApplySubscriber = new PbIMSubscriber<PbStarPkArenaLinkCancelApply>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkCancelApply event) {
        }
    };

    /**
     * 拒绝PK
     */
    PbIMSubscriber<PbStarPkArenaLinkRefuse> refuseSubscriber = new PbIMSubscriber<PbStarPkArenaLinkRefuse>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkRefuse event) {
        }
    };

    /**
     * PK开始
     */
    PbIMSubscriber<PbStarPkArenaLinkSuccess> linkSuccessSubscriber = new PbIMSubscriber<PbStarPkArenaLinkSuccess>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkSuccess event) {
            if (getView() != null && event != null) {
                // The raw event is first converted into a StarPkArenaLinkSuccessInfo bean, the
                // same type whose encrypt ids, other id and timing fields the view manager's
                // startLink reads.
                StarPkArenaLinkSuccessInfo info = StarPkArenaLinkSuccessInfo.buildInfo(event);
                ((IPkArenaAnchorConnectPresenterView) getView()).onLinkSuccess(info);
            }
        }
    };

    /**
     * PK结束
     */
    PbIMSubscriber<PbStarPkArenaLinkStop> linkStopSubscriber = new PbIMSubscriber<PbStarPkArenaLinkStop>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkStop event) {
            // The stop type and the result are message enums reduced to their numeric values with
            // getNumber, so the view side compares plain ints; the view manager's onLinkStop acts
            // only when stopType is 1. The winner's star id and the reward-punishment time follow
            // them.
            if (getView() != null && event != null) {
                ((IPkArenaAnchorConnectPresenterView) getView()).onPkStatusChanged(event.getMsg().getStopType().getNumber(), event.getMsg().getPkResult().getNumber(), event.getMsg().getPkResultStarid(), event.getMsg().getRewardPunishmentTime());
            }
        }

    };

    /**
     * 点赞数变化
     */
    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkThumbsChange event) {
            // Only the view is checked before the event is read; the star id and its thumbs count
            // are passed on to updateCountdown.
            if (getView() != null) {
                ((IPkArenaAnchorConnectPresenterView) getView()).updateCountdown(event.getMsg().getStarId(), event.getMsg().getThumbs());
            }
        }
    };

    /**
     * 一血
     */
    PbIMSubscriber<PbPkFirstBlood> firstBloodSubscriber = new PbIMSubscriber<PbPkFirstBlood>() {
        @Override
        public void onEventMainThread(PbPkFirstBlood event) {
            // The first-blood action enum is sent as its number, followed by the multiple, the
            // click target and the toast text, in the order dispatchPkResult takes them.
            if (getView() != null && event != null) {
                ((IPkArenaAnchorConnectPresenterView) getView()).dispatchPkResult(event.getMsg().getPkFirstBloodAction().getNumber(), event.getMsg().getMultiple(), event.getMsg().getClickGoto(), event.getMsg().getToast());
            }
        }
    };

    /**
     * 出击
     */
    PbIMSubscriber<PbPkStrike> pkStrikeSubscriber = new PbIMSubscriber<PbPkStrike>() {

        @Override
        public void onEventMainThread(PbPkStrike event) {
            if (getView() != null && event != null) {
                // Logs the strike countdown under the debug tag before handing the countdown and
                // the multiple to updatePkScore.
                PelrovelLog.debug("spr_ypt", "PkArenaAnchorConnectPresenter PbPkStrike getCountdown=" + event.getMsg().getCountdown());
                ((IPkArenaAnchorConnectPresenterView) getView()).updatePkScore(event.getMsg().getCountdown(), event.getMsg().getMultiple());
            }
        }
    };

    /**
     * PK礼物
     */
    PbIMSubscriber<PbPkGift> pkGiftSubscriber = new PbIMSubscriber<PbPkGift>() {
        @Override
        public void onEventMainThread(PbPkGift event) {
            // Forwards the list of product ids together with the multiple to updateRankList.
            if (getView() != null && event != null) {
                ((IPkArenaAnchorConnectPresenterView) getView()).updateRankList(event.getMsg().getProductIdsList(), event.getMsg().getMultiple());
            }
        }
    };

    @Override
    public void detachView(boolean retainInstance) {
        // Mirrors bindView: after the base detach, the same eight subscribers registered there are
        // unregistered.
        super.detachView(retainInstance);
        thumbsChangeSubscriber.unregister();
        linkStopSubscriber.unregister();
        linkSuccessSubscriber.unregister();
        playAgainSubscriber.unregister();
        firstBloodSubscriber.unregister();
        pkStrikeSubscriber.unregister();
        pkGiftSubscriber.unregister();
        linkHeartBeatStopSubscriber.unregister();
    }
}
