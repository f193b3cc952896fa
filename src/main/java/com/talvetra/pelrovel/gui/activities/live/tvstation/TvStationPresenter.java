/*
 * Loads one TV station's data with TvStationRequest and passes it to the view, then keeps it
 * current through four IM push subscribers. The constructor starts the first fetch. attachView
 * registers the subscribers and detachView unregisters them, so pushes reach the view only in
 * between. A version push triggers a new fetch when its number differs from the last loaded one.
 * Notice pushes pick a tip, switch or info view. Switch pushes either hide the station view or
 * open the new live room.
 */
package com.talvetra.pelrovel.gui.activities.live.tvstation;

import android.content.Intent;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.TvStationRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.TvStationEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationHiddenNoticeCard;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationListVersion;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationSwitch;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class TvStationPresenter extends MvpBasePresenter<ITvStationView> {

    public static final String TV_STATION_TAG = "tvStation";
    /**
     * Station id given at construction; version pushes re-fetch this same id.
     */
    private String mTvStationId;
    /**
     * Version from the last successful fetch; it stays 0 until the first success arrives.
     */
    private int mVersion;
    /**
     * Supplies the activity and live data used to open a room, and holds the requests; switch
     * handling casts it to TvStationController.
     */
    private AbsLiveController mController;


    public TvStationPresenter(AbsLiveController controller, String tvStationId) {
        this.mTvStationId = tvStationId;
        this.mController = controller;
        getData(tvStationId);
    }

    /**
     * Re-fetches only on a version change: with mVersion 3, a push with v=4 calls getData and a
     * push with v=3 is just logged.
     */
    PbIMSubscriber<PbRadioStationListVersion> mStationVersion = new PbIMSubscriber<PbRadioStationListVersion>() {

        @Override
        public void onEventMainThread(PbRadioStationListVersion pbLive) {
            if (pbLive != null) {
                int version = pbLive.getMessage().getV();
                if (version != mVersion) {
                    getData(mTvStationId);
                }
                Log4Android.log(TV_STATION_TAG, "station version : " + version);
            }
        }
    };

    PbIMSubscriber<PbRadioStationNotice> mNotice = new PbIMSubscriber<PbRadioStationNotice>() {

        @Override
        public void onEventMainThread(PbRadioStationNotice pbLive) {
            if (pbLive != null) {
                // Types 2 and 3 both show the switch view; any type other than 1 to 4 changes
                // nothing and is only logged.
                int type = pbLive.getMessage().getType().getNumber();
                String title = pbLive.getMessage().getTitle();
                pbLive.getMessage().getSubTitle();
                String noticeTitle = pbLive.getMessage().getNoticeTitle();
                switch (type) {
                    case 1:
                        getView().showNextTipView(noticeTitle);
                        break;
                    case 2:
                        getView().showSwitchView(noticeTitle);
                        break;
                    case 3:
                        getView().showSwitchView(noticeTitle);
                        break;
                    case 4:
                        getView().showInfoView(noticeTitle);
                        break;
                }
                Log4Android.log(TV_STATION_TAG, "station notice : " + type + "..title..." + title);
            }
        }
    };

    PbIMSubscriber<PbRadioStationSwitch> mSwitch = new PbIMSubscriber<PbRadioStationSwitch>() {

        @Override
        public void onEventMainThread(PbRadioStationSwitch pbLive) {
            if (pbLive != null) {
                String roomId = pbLive.getMessage().getRoomid();
                pbLive.getMessage().getShowid();
                Log4Android.log(TV_STATION_TAG, "station switch : " + roomId);
                // The cast requires the controller to be a TvStationController. When isMine is
                // true the station card is hidden instead of leaving the room.
                if (((TvStationController)mController).isMine()) {
                    getView().hideStationView();
                } else {
                    switchLiveRoom(roomId);
                }

            }
        }
    };

    /**
     * Any non-null hidden-card push hides the station view regardless of its content.
     */
    PbIMSubscriber<PbRadioStationHiddenNoticeCard> mHiddenNotice = new PbIMSubscriber<PbRadioStationHiddenNoticeCard>() {

        @Override
        public void onEventMainThread(PbRadioStationHiddenNoticeCard pbLive) {
            if (pbLive != null){
                getView().hideStationView();
            }
        }
    };


    /**
     * Opens PhoneLiveActivity for the given room and copies the current origin src, so the new
     * room keeps the same source. An empty room id does nothing and leaves the card shown.
     */
    private void switchLiveRoom(String roomid) {
        if (TextUtils.isEmpty(roomid)) return;
        BaseActivity activty = mController.getActivty();
        Intent intent = new Intent(activty, PhoneLiveActivity.class);
        intent.putExtra("room_id", roomid);
        intent.putExtra("src", mController.getLiveData().getOriginSrc());
        activty.startActivity(intent);
        getView().hideStationView();
    }


    /**
     * An empty id skips the request; otherwise the result arrives later through the callback,
     * possibly after the view has been detached.
     */
    public void getData(String stationId) {
        if (TextUtils.isEmpty(stationId)) return;
        new TvStationRequest(stationId).holdBy(mController).post(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
                // Only a TvStationEntity is accepted. The version is stored even when no view is
                // attached, so a later push with the same version won't re-fetch.
                if (bean != null && bean instanceof TvStationEntity) {
                    TvStationEntity entity = (TvStationEntity) bean;
                    mVersion = entity.getData().getVersion();
                    if (getView() != null) {
                        getView().initStationData(entity);
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors only reach the base callback; mVersion and the view keep their previous
                // state.
                super.onError(code, msg);
            }
        });

    }

    @Override
    public void attachView(ITvStationView view) {
        super.attachView(view);
        mStationVersion.register();
        mNotice.register();
        mSwitch.register();
        mHiddenNotice.register();

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mStationVersion.unregister();
        mNotice.unregister();
        mSwitch.unregister();
        mHiddenNotice.unregister();

    }

}
