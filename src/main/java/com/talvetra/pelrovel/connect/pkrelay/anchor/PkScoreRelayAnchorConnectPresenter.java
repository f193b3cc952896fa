/*
 * Turns pushed IM events for the relay PK into calls on the attached
 * IPkRelayAnchorConnectPresenterView. Seven PbIMSubscriber fields are registered together in
 * attachRelayView and unregistered together in detachView. Each handler first checks getView(), so
 * an event that arrives with no view attached is dropped. The link-success, play-again and
 * link-stop handlers pass an event on only when its pkType is 4; the thumbs, gift, link-replace
 * and heartbeat handlers do not filter by type.
 */
package com.talvetra.pelrovel.connect.pkrelay.anchor;

import android.os.SystemClock;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarRelayLinkReplaceInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkPlayAgain;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarRelayLinkReplace;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class PkScoreRelayAnchorConnectPresenter extends MvpBasePresenter {

    private PkScoreRelayAnchorConnectController controller;

    public PkScoreRelayAnchorConnectPresenter(PkScoreRelayAnchorConnectController controller) {
        this.controller = controller;
    }


    /**
     * super.attachView runs before any subscriber is registered, so getView() already returns the
     * view when the first event is handled.
     */
    public void attachRelayView(IPkRelayAnchorConnectPresenterView view) {
        super.attachView(view);
        //争宠排行变化通知
        thumbsChangeSubscriber.register();
        //pk arena 终止
        linkStopSubscriber.register();

        linkSuccessSubscriber.register();
        playAgainSubscriber.register();
        pkGiftSubscriber.register();
        linkReplaceSubscriber.register();

        heartBeatStopSubscriber.register();
    }

    /**
     * Copies the continued time and the turn flag into a StarRelayLinkReplaceInfo and passes it to
     * onRelayLinkReplace.
     */
    PbIMSubscriber<PbStarRelayLinkReplace> linkReplaceSubscriber = new PbIMSubscriber<PbStarRelayLinkReplace>() {
        @Override
        public void onEventMainThread(PbStarRelayLinkReplace event) {
            if (getView() != null && event != null) {
                PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarRelayLinkReplace IsOurTurn=" + event.getMsg().getIsOurTurn());
                PelrovelLog.d("PkRelay", "PbStarRelayLinkReplace param IsOurTurn=" + event.getMsg().getIsOurTurn());
                // SystemClock.elapsedRealtime() returns milliseconds since boot, including deep
                // sleep, and does not follow wall-clock changes, so it can be compared with later
                // readings of the same clock.
                StarRelayLinkReplaceInfo info = new StarRelayLinkReplaceInfo();
                info.setPkContinuedTime(event.getMsg().getPkContinuedTime());
                info.setOurTurn(event.getMsg().getIsOurTurn());
                //本地时间戳
                info.setElapsedRealtimeNanos(SystemClock.elapsedRealtime());
                ((IPkRelayAnchorConnectPresenterView) PkScoreRelayAnchorConnectPresenter.this.getView()).onRelayLinkReplace(info);

            }
        }
    };


    /**
     * Builds the info with StarPkArenaLinkSuccessInfo.buildInfo; the controller then acts only on
     * play-again links.
     */
    PbIMSubscriber<PbStarPkLinkSuccess> linkSuccessSubscriber = new PbIMSubscriber<PbStarPkLinkSuccess>() {
        @Override
        public void onEventMainThread(PbStarPkLinkSuccess event) {
            if (getView() != null && event != null && event.getMsg().getPkType() == 4) {
                PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarPkLinkSuccess");
                StarPkArenaLinkSuccessInfo info = StarPkArenaLinkSuccessInfo.buildInfo(event);
                ((IPkRelayAnchorConnectPresenterView) getView()).onPkLinkSuccess(info);
            }
        }
    };

    /**
     * The to-fields are passed as the receiving anchor's momoid and room, and the from-fields as
     * the inviter's, in the order showPlayAgainDialog expects.
     */
    PbIMSubscriber<PbStarPkArenaLinkPlayAgain> playAgainSubscriber = new PbIMSubscriber<PbStarPkArenaLinkPlayAgain>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkPlayAgain event) {
            if (getView() != null && event != null && event.getMsg().getPkType() == 4) {
                PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarPkArenaLinkPlayAgain getPkType=" + event.getMsg().getPkType());
                ((IPkRelayAnchorConnectPresenterView) getView()).showPlayAgainDialog(event.getMsg().getToMomoid(), event.getMsg().getToRoomid(),
                        event.getMsg().getFrMomoid(), event.getMsg().getFrRoomid(), event.getMsg().getPkType());
            }
        }
    };


    /**
     * getNumber() turns the stop-type and result enums into the ints the controller switches on;
     * the reward-punishment time is passed as the countdown.
     */
    PbIMSubscriber<PbStarPkLinkStop> linkStopSubscriber = new PbIMSubscriber<PbStarPkLinkStop>() {
        @Override
        public void onEventMainThread(PbStarPkLinkStop event) {
            if (getView() != null && event != null && event.getMsg().getPkType() == 4) {
                PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarPkLinkStop stopType=" + event.getMsg().getStopType().getNumber());
                PelrovelLog.log("spr_ypt", "getRewardPunishmentTime=" + event.getMsg().getRewardPunishmentTime());
                ((IPkRelayAnchorConnectPresenterView) getView()).onPkArenaStop(event.getMsg().getStopType().getNumber(), event.getMsg().getPkResult().getNumber(),
                        event.getMsg().getPkResultStarid(), event.getMsg().getRewardPunishmentTime(),event.getMsg().getPkType());
            }
        }
    };


    /**
     * Passes the star id and thumbs value straight to onRelayTimeUpdate; unlike the other
     * handlers, it does not check the event for null.
     */
    PbIMSubscriber<PbStarPkArenaLinkThumbsChange> thumbsChangeSubscriber = new PbIMSubscriber<PbStarPkArenaLinkThumbsChange>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkThumbsChange event) {
            if (getView() != null) {
                PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarPkArenaLinkThumbsChange");
                ((IPkRelayAnchorConnectPresenterView) getView()).onRelayTimeUpdate(event.getMsg().getStarId(), event.getMsg().getThumbs());
            }
        }
    };
    /**
     * Forwards the product id list and the multiple to onGiftReceived.
     */
    PbIMSubscriber<PbPkGift> pkGiftSubscriber = new PbIMSubscriber<PbPkGift>() {
        @Override
        public void onEventMainThread(PbPkGift event) {
            if (getView() != null && event != null) {
                PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbPkGift");
                ((IPkRelayAnchorConnectPresenterView) getView()).onGiftReceived(event.getMsg().getProductIdsList(), event.getMsg().getMultiple());
            }
        }
    };
    /**
     * Forwards only the momo id; the controller ends the PK on any heartbeat stop.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            if (getView() != null && event != null ) {
                ((IPkRelayAnchorConnectPresenterView) getView()).onHeartBeatStop(event.getMomoId());
            }
        }
    };


    /**
     * Sends the generic attach through attachRelayView so that both entry points register the
     * subscribers. A view that does not implement IPkRelayAnchorConnectPresenterView throws
     * ClassCastException at the cast.
     */
    @Override
    public void attachView(MvpView mvpView) {
        attachRelayView((IPkRelayAnchorConnectPresenterView) mvpView);
    }

    /**
     * Detaches the view through the base class first, then unregisters the same seven subscribers
     * that attachRelayView registered.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        thumbsChangeSubscriber.unregister();
        linkStopSubscriber.unregister();

        linkSuccessSubscriber.unregister();
        playAgainSubscriber.unregister();
        pkGiftSubscriber.unregister();
        linkReplaceSubscriber.unregister();

        heartBeatStopSubscriber.unregister();
    }


}
