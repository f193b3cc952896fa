/*
 * Presenter that turns a survivor-stop IM event into a call on the attached audience view. Both
 * attach methods register the subscriber and detaching unregisters it, so events are forwarded
 * only between those calls.
 */
package com.talvetra.pelrovel.connect.battleRoyale.audience;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class BattleRoyaleAudiencePresenter extends MvpBasePresenter {

    PbIMSubscriber<PbSurvivorStop> stopSubscriber = new PbIMSubscriber<PbSurvivorStop>() {
        @Override
        public void onEventMainThread(PbSurvivorStop mData) {
            // Events with no view attached or no payload are ignored. Otherwise the view is cast
            // to the audience view type, the type that attachAudienceView takes.
            if (getView() == null || mData == null) {
                return;
            }
            ((IBattleRoyaleAudiencePresenterView) getView()).onSurvivorStop();
        }
    };

    @Override
    public void attachView(MvpView mvpView) {
        attachAudienceView((IBattleRoyaleAudiencePresenterView)mvpView);
    }

    public void attachAudienceView(IBattleRoyaleAudiencePresenterView view) {
        super.attachView(view);
        stopSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        stopSubscriber.unregister();
    }
}
