/*
 * Presenter that turns incoming PbQaNoticeUser IM events into calls on the attached
 * ITriviaHookupAudiencePresenterView. Attaching a view registers the event subscriber, and
 * detaching unregisters it, so events reach the view only while one is attached.
 */
package com.talvetra.pelrovel.connect.trivia.audience;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeUser;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 * <b>包名：</b>com.talvetra.pelrovel.connect.trivia.audience<br>
 * <b>类名：</b>TriviaHookupAudiencePresenter<br>
 */
public class TriviaHookupAudiencePresenter extends MvpBasePresenter {

    /**
     * onEventMainThread receives each notice. It passes on the option's number only when a view is
     * attached and the event is non-null.
     */
    PbIMSubscriber<PbQaNoticeUser> qaNoticeSubscriber = new PbIMSubscriber<PbQaNoticeUser>() {
        @Override
        public void onEventMainThread(PbQaNoticeUser event) {
            if (getView() != null && event != null) {
                ((ITriviaHookupAudiencePresenterView) getView()).handleQaNoticeOption(event.getMsg().getOption().getNumber());
            }
        }
    };

    @Override
    public void attachView(MvpView view) {
        // The generic attach path is routed through attachAudienceView, so the subscriber is
        // registered whichever method is used. A view that does not implement
        // ITriviaHookupAudiencePresenterView fails this cast with a ClassCastException.
        attachAudienceView((ITriviaHookupAudiencePresenterView) view);
    }

    public void attachAudienceView(ITriviaHookupAudiencePresenterView view) {
        super.attachView(view);
        qaNoticeSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // The subscriber is unregistered after the base class has detached the view. Any later
        // event would then find getView() null and be dropped by the guard.
        qaNoticeSubscriber.unregister();
    }
}
