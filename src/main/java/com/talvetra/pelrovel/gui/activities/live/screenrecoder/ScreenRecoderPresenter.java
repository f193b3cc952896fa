/*
 * Bridges app-wide events to a screen-record view. Six subscriber fields each wait for one event
 * type and, when a view is attached, forward it to the matching IScreenRecoderView method.
 * attachView registers all six after calling the base attach, and detachView unregisters them
 * after the base detach. Each handler checks getView() for null before using it. Filtering happens
 * here too: only one route, one network type and one permission request code get through to the
 * view.
 */
package com.talvetra.pelrovel.gui.activities.live.screenrecoder;

import com.talvetra.pelrovel.foundation.eventcenter.event.CatchAnimSeiEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeLiveRoomEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenRecoderEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenRecoderPermissionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.CatchAnimSeiSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ChangeLiveRoomSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ScreenRecoderPermissionSubscriber;
import com.talvetra.pelrovel.foundation.screenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class ScreenRecoderPresenter extends MvpBasePresenter<IScreenRecoderView> {




    LiveEventGotoSubscriber mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {

        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            // Only the route "trigger_screen_record" reaches the view, with recoderByIm(true);
            // every other route is dropped. A ScreenRecoderEvent, below, calls the same method
            // with false instead.
            if (event.route.equals("trigger_screen_record") && getView() != null) {
                getView().recoderByIm(true);
            }
        }
    };

    MainThreadSubscriber<ScreenRecoderEvent> screenRecoderSubscriber = new MainThreadSubscriber<ScreenRecoderEvent>() {

        @Override
        public void onEventMainThread(ScreenRecoderEvent event) {
            if (getView() != null) {
                getView().recoderByIm(false);
            }
        }
    };

    NetworkSubscriber mNetworkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent event) {
            if (getView() != null) {
                // Only a net type of -1 is treated as a disconnect; any other value, including a
                // reconnect, is ignored here.
                if (event.getNetType() == -1) {
                    if (getView() != null) { // 网络断开
                        getView().doWhenNetDisconnect();
                    }
                }
            }
        }
    };


    CatchAnimSeiSubscriber mCatchAnimSeiSubscriber = new CatchAnimSeiSubscriber() {
        @Override
        public void onEventMainThread(CatchAnimSeiEvent event) {
            if (getView() != null && event != null) {
                getView().catchAnim(event.getPosition());
            }
        }
    };

    ScreenRecoderPermissionSubscriber mScreenRecoderPermissionSubscriber = new ScreenRecoderPermissionSubscriber() {
        @Override
        public void onEventMainThread(ScreenRecoderPermissionEvent event) {
            if (getView() != null && event != null) {
                // Permission results for other request codes are ignored; only
                // MediaMuxerRunnable.REQUEST_CODE is passed on with its result code and intent.
                if (event.getRequestCode() == MediaMuxerRunnable.REQUEST_CODE) {
                    getView().onPermissionResult(event.getResultCode(), event.getData());
                }
            }
        }
    };

    ChangeLiveRoomSubscriber mChangeLiveRoomSubscriber = new ChangeLiveRoomSubscriber() {
        @Override
        public void onEventMainThread(ChangeLiveRoomEvent event) {
            // A null event is skipped as in the other handlers; nothing from the event is passed
            // on, only the fact that the room changed.
            if (getView() != null && event != null) {
                getView().changeLiveRoom();
            }
        }
    };


    @Override
    public void attachView(IScreenRecoderView view) {
        super.attachView(view);
        // Each register call here has a matching unregister in detachView, so a new subscriber
        // must be added to both methods.
        mLiveEventGotoSubscriber.register();
        mNetworkSubscriber.register();
        screenRecoderSubscriber.register();
        mCatchAnimSeiSubscriber.register();
        mScreenRecoderPermissionSubscriber.register();
        mChangeLiveRoomSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mLiveEventGotoSubscriber.unregister();
        mNetworkSubscriber.unregister();
        screenRecoderSubscriber.unregister();
        mCatchAnimSeiSubscriber.unregister();
        mScreenRecoderPermissionSubscriber.unregister();
        mChangeLiveRoomSubscriber.unregister();
    }
}
