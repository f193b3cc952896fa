/*
 * Forwards trivia share and revival-card tip events to the attached ITriviaView. The two
 * subscribers are registered in attachView after the base attach and unregistered in detachView.
 * Share events are given the competition invite code from the activity's live data before they
 * reach the view.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia;

import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaShareEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaUpdateQaCardTipEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class TriviaPresenter extends MvpBasePresenter<ITriviaView> {
    private ILiveActivity mActivity;

    public TriviaPresenter(final ILiveActivity activity) {
        mActivity = activity;
    }


    MainThreadSubscriber<TriviaShareEvent> mTriviaShareSubscriber = new MainThreadSubscriber<TriviaShareEvent>() {
        @Override
        public void onEventMainThread(TriviaShareEvent triviaShareEvent) {
            if (getView() == null || triviaShareEvent == null) {
                return;
            }
            // The event's share content is used as the share type.
            showTriviaShare(triviaShareEvent.getShareContent());
        }
    };

    MainThreadSubscriber<TriviaUpdateQaCardTipEvent> mTriviaUpdateQaCardTipEvent = new MainThreadSubscriber<TriviaUpdateQaCardTipEvent>() {
        @Override
        public void onEventMainThread(TriviaUpdateQaCardTipEvent triviaUpdateEvent) {
            if (getView() == null || triviaUpdateEvent == null) {
                return;
            }
            // Count and visibility pass through unchanged, and the view decides how to handle
            // negative counts.
            getView().updateTriviaQaCardTip(triviaUpdateEvent.getCount(), triviaUpdateEvent.isTipVisible());
        }
    };

    @Override
    public void attachView(ITriviaView view) {
        super.attachView(view);
        mTriviaShareSubscriber.register();
        mTriviaUpdateQaCardTipEvent.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mTriviaShareSubscriber.unregister();
        mTriviaUpdateQaCardTipEvent.unregister();
    }

    public void showTriviaShare(String type) {
        // Does nothing unless the full activity, live data, profile extension and competition
        // chain exists. getView() is not checked here; the subscriber calls this method only after
        // its own null check. Any open share is dismissed before the new one is shown.
        if (mActivity != null && mActivity.getLiveData() != null && mActivity.getLiveData().getProfileExt() != null && mActivity.getLiveData().getProfileExt().getCompetition() != null) {
            getView().dismissTriviaShare();

            getView().showTriviaShare(type, mActivity.getLiveData().getProfileExt().getCompetition().getInviteCode());
        }
    }
}
