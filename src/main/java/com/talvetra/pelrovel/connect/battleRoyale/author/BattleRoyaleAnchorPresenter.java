/*
 * Presenter for the anchor view. It subscribes to two IM events, link heartbeat stop and survivor
 * stop, and forwards each one to the attached IBattleRoyaleAnchorPresenterView. Both subscriptions
 * are registered when a view attaches and unregistered on detach, so events reach the view only in
 * between. Both attach paths end in attachAnchorView, and the overridden attachView casts any
 * MvpView to the anchor view type.
 */
package com.talvetra.pelrovel.connect.battleRoyale.author;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class BattleRoyaleAnchorPresenter extends MvpBasePresenter {

    PbIMSubscriber<PbLinkHeartBeatStop> linkHeartBeatSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop mData) {
            // Events with no view attached or no payload are dropped. Otherwise the event's momoid
            // is passed on, so the view knows whose heartbeat stopped.
            if (getView() == null || mData == null) {
                return;
            }
            ((IBattleRoyaleAnchorPresenterView) getView()).onLinkHeartBeatStop(mData.getMomoId());
        }
    };
    PbIMSubscriber<PbSurvivorStop> survivorStopSubscriber = new PbIMSubscriber<PbSurvivorStop>() {
        @Override
        public void onEventMainThread(PbSurvivorStop mData) {
            if (getView()==null||mData==null){
                return;
            }
            ((IBattleRoyaleAnchorPresenterView) getView()).onSurvivorStop();
        }
    };
    private BattleRoyaleAnchorConnectController connectController;
    @Override
    public void attachView(MvpView mvpView) {
        attachAnchorView((IBattleRoyaleAnchorPresenterView)mvpView);
    }

    public BattleRoyaleAnchorPresenter(BattleRoyaleAnchorConnectController connectController) {
        this.connectController =connectController;
    }

    /**
     * Registration happens after the view is attached, so the null-view check in each subscriber
     * does not drop the first events.
     */
    public void attachAnchorView(IBattleRoyaleAnchorPresenterView view) {
        super.attachView(view);
        survivorStopSubscriber.register();
        linkHeartBeatSubscriber.register();
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        survivorStopSubscriber.unregister();
        linkHeartBeatSubscriber.unregister();
    }

}
