/*
 * Listens for room online-count, top-notice and ambient-effect events and forwards each one to the
 * attached animation view. The three subscribers are registered when a view attaches and
 * unregistered when it detaches, so events reach the view only between those calls. Top notices
 * are copied field by field into a ChangeCommonBean before they are handed over.
 */
package com.talvetra.pelrovel.gui.activities.playback.surfaceanimm;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAmbient;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomOnlineNum;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomTopNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 * 显示动画的presenter
 */
public class PlaybackSurfaceAnimPresenter extends MvpBasePresenter {


    /**
     * Drops the event when no view is attached.
     */
    UnitSubscriber<PbRoomOnlineNum> onlineNumSubscriber = new UnitSubscriber<PbRoomOnlineNum>() {
        @Override
        public void onEventMainThread(PbRoomOnlineNum event) {
            if (getView() != null) {
                ((PlaybackSufaceAnimContract.View) getView()).showOnlineNum(event.getMessage().getOnlineNumber());
            }
        }
    };

    UnitSubscriber<PbRoomTopNotice> topNoticeSubscriber = new UnitSubscriber<PbRoomTopNotice>() {
        @Override
        public void onEventMainThread(PbRoomTopNotice message) {
            // Maps body subtitle to subtitle, body main title to title, top title to text, user
            // image to avatar, actions to the goto target and stay time to duration.
            ChangeCommenView.ChangeCommonBean bean = new ChangeCommenView.ChangeCommonBean();
            bean.setSubtitle(message.getMessage().getBodySubTitle());
            bean.setTitle(message.getMessage().getBodyMainTitle());
            bean.setText(message.getMessage().getTopTitle());
            bean.setAvatarUrl(message.getMessage().getUserImg());
            bean.setGotoUrl(message.getMessage().getActions());
            bean.setDuration(message.getMessage().getStayTime());
            ((PlaybackSufaceAnimContract.View) getView()).showTopNotice(bean);
        }
    };

    UnitSubscriber<PbAmbient> ambientSubscriber = new UnitSubscriber<PbAmbient>() {
        @Override
        public void onEventMainThread(PbAmbient message) {
            ((PlaybackSufaceAnimContract.View) getView()).playAmbient(message.getMessage().getType());
        }
    };

    /**
     * Routes through attachAnimView so the subscribers register whichever entry point is used. A
     * view that does not implement the contract view fails the cast with ClassCastException.
     */
    @Override
    public void attachView(MvpView view) {
        attachAnimView((PlaybackSufaceAnimContract.View) view);
    }

    public void attachAnimView(PlaybackSufaceAnimContract.View view) {
        super.attachView(view);
        onlineNumSubscriber.register();
        topNoticeSubscriber.register();
        ambientSubscriber.register();
    }

    /**
     * All three subscribers are unregistered after the base detach, matching the registration in
     * attachAnimView.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        onlineNumSubscriber.unregister();
        topNoticeSubscriber.unregister();
        ambientSubscriber.unregister();
    }
}
