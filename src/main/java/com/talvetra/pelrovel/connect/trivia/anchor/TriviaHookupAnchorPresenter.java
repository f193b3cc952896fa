/*
 * Relays the question-end push event to the anchor view. Attaching through either attachView or
 * attachAnchorView registers a subscriber whose main-thread callback calls onQaNoticeEnd on the
 * attached view, and detachView unregisters it, so attach and detach must be paired.
 */
package com.talvetra.pelrovel.connect.trivia.anchor;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeEnd;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class TriviaHookupAnchorPresenter extends MvpBasePresenter {

    TriviaHookupAnchorController controller;
    PbIMSubscriber<PbQaNoticeEnd> qaNoticeEndSubscriber = new PbIMSubscriber<PbQaNoticeEnd>() {
        @Override
        public void onEventMainThread(PbQaNoticeEnd pb) {
            // Events that arrive with no view attached, or with a null payload, are dropped.
            if (getView() != null && pb != null) {
                ((ITriviaHookupAnchorPresenterView) getView()).onQaNoticeEnd();
            }
        }
    };

    @Override
    public void attachView(MvpView view) {
        // Routing through attachAnchorView means both attach paths register the subscriber.
        attachAnchorView((ITriviaHookupAnchorPresenterView) view);
    }

    public TriviaHookupAnchorPresenter(TriviaHookupAnchorController controller) {
        this.controller = controller;

    }

    public void attachAnchorView(ITriviaHookupAnchorPresenterView presenterView) {
        super.attachView(presenterView);
        qaNoticeEndSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        qaNoticeEndSubscriber.unregister();
    }

}
