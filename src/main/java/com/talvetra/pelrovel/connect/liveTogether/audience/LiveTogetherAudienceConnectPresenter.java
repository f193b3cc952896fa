/*
 * Listens for PK link-stop messages while a view is attached, and forwards those of pk type 4 to
 * the view's updateWindow.
 */
package com.talvetra.pelrovel.connect.liveTogether.audience;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class LiveTogetherAudienceConnectPresenter extends MvpBasePresenter {

    @Override
    public void attachView(MvpView view) {
        // The generic attach is routed through bindView, so the subscriber is registered whichever
        // entry point is used. A view of another type fails the cast.
        bindView((ILiveTogetherAudienceConnectPresenterView) view);
    }

    public void bindView(ILiveTogetherAudienceConnectPresenterView view) {
        super.attachView(view);
        statusSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // This pairs with the register in bindView, so link-stop events stop reaching this
        // presenter after detach.
        statusSubscriber.unregister();
    }

    PbIMSubscriber<PbStarPkLinkStop> statusSubscriber = new PbIMSubscriber<PbStarPkLinkStop>() {
        @Override
        public void onEventMainThread(PbStarPkLinkStop message) {
            if (getView() == null) {
                return;
            }
            // Messages that arrive with no attached view were already dropped above. Only pk type
            // 4 is forwarded, and the stopType and pkResult enums are passed as their numeric
            // values.
            if (message != null && message.getMsg().getPkType() == 4) {
                PelrovelLog.debug("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbStarPkLinkStop stopType=" + message.getMsg().getStopType().getNumber());
                PelrovelLog.debug("spr_ypt", "getRewardPunishmentTime=" + message.getMsg().getRewardPunishmentTime());
                ((ILiveTogetherAudienceConnectPresenterView) getView()).updateWindow(message.getMsg().getStopType().getNumber()
                        , message.getMsg().getPkResult().getNumber()
                        , message.getMsg().getPkResultStarid()
                        , message.getMsg().getRewardPunishmentTime()
                        , message.getMsg().getPkType()
                );
            }
        }

    };

}
