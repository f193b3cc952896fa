/*
 * Turns live-room push events into calls on the surface animation view. Six subscribers are
 * created as fields. attachView registers all of them after the base attach, and detachView
 * unregisters all of them after the base detach, so handlers only run between those two calls.
 * Each handler reads its event's message and calls one ISurfaceView method. The AR spray handler
 * also asks the live activity whether it is currently publishing.
 */
package com.talvetra.pelrovel.gui.activities.live.surfaceanimm;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.AdvertisementChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.InteractGiftEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAmbient;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbArSpray;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomOnlineNum;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomTopNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.gui.common.view.surface.argift.Spray;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class SurfaceAnimPresenter extends MvpBasePresenter<ISurfaceView> {

    /**
     * Passes the room's online number straight to the view, and skips it when no view is attached.
     */
    UnitSubscriber<PbRoomOnlineNum> roomOnlineNumUnitSubscriber = new UnitSubscriber<PbRoomOnlineNum>() {
        @Override
        public void onEventMainThread(PbRoomOnlineNum e) {
            if (getView() != null) {
                getView().updateOnlines(e.getMsg().getOnlineNumber());
            }
        }
    };
    UnitSubscriber<PbRoomTopNotice> roomTopNoticeUnitSubscriber = new UnitSubscriber<PbRoomTopNotice>() {
        @Override
        public void onEventMainThread(PbRoomTopNotice e) {
            // Copies the top notice message into a ChangeCommonBean. Note that the body main title
            // becomes the title, the top title becomes the text, the actions become the goto URL
            // and the stay time becomes the display duration.
            ChangeCommenView.ChangeCommonBean data = new ChangeCommenView.ChangeCommonBean();
            data.setSubtitle(e.getMsg().getBodySubTitle());
            data.setTitle(e.getMsg().getBodyMainTitle());
            data.setText(e.getMsg().getTopTitle());
            data.setAvatarUrl(e.getMsg().getUserImg());
            data.setGotoUrl(e.getMsg().getActions());
            data.setDuration(e.getMsg().getStayTime());
            getView().startTopNoticAnim(data);
        }
    };
    UnitSubscriber<PbAmbient> ambientUnitSubscriber = new UnitSubscriber<PbAmbient>() {
        @Override
        public void onEventMainThread(PbAmbient e) {
            getView().addUnitAmbient(e.getMsg().getType());
        }
    };

    MainThreadSubscriber<PbArSpray> arSpraySubscriber = new MainThreadSubscriber<PbArSpray>() {
        @Override
        public void onEventMainThread(PbArSpray e) {
            PelrovelLog.e("mao","PbArSpray " + e.getMsg().toString());

            // Drops sprays while the activity is in publish mode but not yet publishing. In
            // publish mode with publishing active, or in any other mode, the spray continues. If
            // mLiveActivity is null, this check is skipped.
            if (mLiveActivity != null && mLiveActivity.getMode().isPublishMode() && !mLiveActivity.isPublishing()) {
                return;
            }
            final String SRC_ID = e.getSrcId();
            // Ignore sprays sent by the current user
            if (!TextUtils.isEmpty(SRC_ID) && !SRC_ID.equals(SimpleUser.getMomoId3())) {
                Spray spray = new Spray();
                spray.srcId = SRC_ID;
                // The message's x and y are stored as ratios of the surface. The product ID is
                // passed to the view separately from the Spray.
                spray.xRatio = e.getMsg().getX();
                spray.yRatio = e.getMsg().getY();
                if (getView() != null) {
                    getView().addArSpray(e.getMsg().getProductId(), spray);
                }
            }

        }
    };

    MainThreadSubscriber<InteractGiftEvent> interactGiftSubscriber = new MainThreadSubscriber<InteractGiftEvent>() {

        @Override
        public void onEventMainThread(InteractGiftEvent interactGiftEvent) {
            if (getView() != null) {
                getView().showInteractGift(interactGiftEvent.giftId, interactGiftEvent.giftName);
            }
        }
    };
    MainThreadSubscriber<AdvertisementChangedEvent> advertisementSubscriber = new MainThreadSubscriber<AdvertisementChangedEvent>() {
        @Override
        public void onEventMainThread(AdvertisementChangedEvent advertisementChangedEvent) {
            if (getView() != null) {
                // Type 1 moves the advertisement to the top and type 2 moves it to the bottom. Any
                // other type, or no attached view, leaves it unchanged.
                if (advertisementChangedEvent.type == 1) {
                    getView().advertisementTop();
                } else if (advertisementChangedEvent.type == 2) {
                    getView().advertisementBottom();
                }
            }
        }
    };


    /**
     * The live activity passed to the constructor. In this class only the spray handler reads it,
     * and that handler tolerates null.
     */
    ILiveActivity mLiveActivity;

    public SurfaceAnimPresenter(ILiveActivity liveActivity) {
        mLiveActivity = liveActivity;
    }

    @Override
    public void attachView(ISurfaceView view) {
        // The base attach comes first, so getView() already returns the new view when the first
        // event arrives.
        super.attachView(view);
        roomOnlineNumUnitSubscriber.register();
        roomTopNoticeUnitSubscriber.register();
        ambientUnitSubscriber.register();
        arSpraySubscriber.register();
        interactGiftSubscriber.register();
        advertisementSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregisters the same six subscribers that attachView registered.
        super.detachView(retainInstance);
        roomOnlineNumUnitSubscriber.unregister();
        roomTopNoticeUnitSubscriber.unregister();
        ambientUnitSubscriber.unregister();
        arSpraySubscriber.unregister();
        interactGiftSubscriber.unregister();
        advertisementSubscriber.unregister();
    }
}
