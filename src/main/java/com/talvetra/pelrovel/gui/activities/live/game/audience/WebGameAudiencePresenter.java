/*
 * Routes incoming IM push messages and local app events to the web game audience view. Nine
 * subscriber fields each handle one event type, mostly by checking that a view is attached and
 * then calling one view method. attachView registers all nine after the base attach, and
 * detachView unregisters the same nine after the base detach, so the two calls must come in pairs.
 * Web-to-native game events are dispatched on a numeric method id, while link agree, turn-off and
 * close messages drive the view's start, cancel and close connect calls.
 */
package com.talvetra.pelrovel.gui.activities.live.game.audience;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.event.GameWebToNativeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.WebGameLoadEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkSetSlaverMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class WebGameAudiencePresenter extends MvpBasePresenter<IWebGameAudienceView> {

    public static final String TAG = "WebGameAudiencePresenter";
    private ILiveActivity mActivity;

    public WebGameAudiencePresenter(ILiveActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Forwards the stop info of a heartbeat-stop message; a null event or a missing view drops it.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> mPbLinkHeartBeatStop = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            if (getView() == null || event == null) {
                return;
            }

            getView().heartBeatStop(event.getStopInfo());
        }
    };

    PbIMSubscriber<PbVideoLinkStarAgree> mPbVideoLinkStarAgree = new PbIMSubscriber<PbVideoLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbVideoLinkStarAgree event) {
            // Logged before any check, so agrees for every link model show up in the flow log.
            Flow.getInstance().logWithSource("dev","WebGame","link star agree...");
            // Only video agree messages whose link model is the web game one start the connection;
            // agrees for other link models are ignored here.
            if (getView() == null || event == null || event.getMsg().getLinkModel() != RoomProfile.LINK_MODEL_WEB_GAME) {
                return;
            }
            getView().startConnect();
        }
    };


    PbIMSubscriber<PbVideoLinkSetSlaverMute> mAudioSetMute = new PbIMSubscriber<PbVideoLinkSetSlaverMute>() {
        @Override
        public void onEventMainThread(PbVideoLinkSetSlaverMute event) {
            if (getView() == null || event == null || event.getMsg() == null) {
                return;
            }
            // The message type is passed through unchanged as the mute status, and the view
            // decides what each value means.
            int muteStatus = event.getMsg().getType();

            getView().handleAudioMute(muteStatus);
        }
    };

    PbIMSubscriber<PbVideoLinkStarRequestClose> mPbVideoLinkStarRequestClose = new PbIMSubscriber<PbVideoLinkStarRequestClose>() {
        @Override
        public void onEventMainThread(PbVideoLinkStarRequestClose event) {
            // The event is logged before the view check, so a close request is recorded even when
            // no view is attached.
            Flow.getInstance().logGame(WebGameAudiencePresenter.this.getClass(), "PbVideoLinkStarRequestClose->" + event);
            if (getView() == null) {
                return;
            }

            getView().closeConnect(11);
        }
    };

    PbIMSubscriber<PbLinkStarAgree> mLinkAgree = new PbIMSubscriber<PbLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbLinkStarAgree event) {
            Flow.getInstance().logGame(WebGameAudiencePresenter.this.getClass(), "PbLinkStarAgree->" + event);
            if (getView() == null) {
                return;
            }

            // Unlike the video agree handler, no link-model check is made, so any plain link agree
            // starts the connection while a view is attached.
            getView().startConnect();
        }
    };

    PbIMSubscriber<PbVideoLinkCount> mPbVideoLinkCount = new PbIMSubscriber<PbVideoLinkCount>() {
        @Override
        public void onEventMainThread(PbVideoLinkCount event) {

        }
    };

    PbIMSubscriber<PbLinkStarTurnOff> mTurnOff = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff event) {
            Flow.getInstance().logGame(WebGameAudiencePresenter.this.getClass(), "PbLinkStarTurnOff->" + event);
            if (getView() == null) {
                return;
            }

            // A turn-off message leads to cancelConnect, while a close request leads to
            // closeConnect.
            getView().cancelConnect();
        }
    };

    @Override
    public void attachView(IWebGameAudienceView view) {
        // The base attach runs first, so the view is attached before any subscriber is registered.
        super.attachView(view);
        webGameLoadEvent.register();
        gameWebToNativeEvent.register();
        mPbLinkHeartBeatStop.register();
        mPbVideoLinkCount.register();
        mTurnOff.register();
        mPbVideoLinkStarRequestClose.register();
        mAudioSetMute.register();
        mLinkAgree.register();
        mPbVideoLinkStarAgree.register();
    }


    @Override
    public void detachView(boolean retainInstance) {
        // Every subscriber registered in attachView is unregistered here; leaving one registered
        // would keep it receiving events for this presenter after detach.
        super.detachView(retainInstance);
        webGameLoadEvent.unregister();
        gameWebToNativeEvent.unregister();
        mPbLinkHeartBeatStop.unregister();
        mPbVideoLinkCount.unregister();
        mTurnOff.unregister();
        mPbVideoLinkStarRequestClose.unregister();
        mAudioSetMute.unregister();
        mLinkAgree.unregister();
        mPbVideoLinkStarAgree.unregister();
    }

    UnitSubscriber<WebGameLoadEvent> webGameLoadEvent = new UnitSubscriber<WebGameLoadEvent>() {
        @Override
        public void onEventMainThread(WebGameLoadEvent webLoadEvent) {
            // The view gets the URL, progress and game id exactly as the event carries them; a
            // missing view or event drops it.
            if (getView() != null && webLoadEvent != null) {
                getView().loadUrl(webLoadEvent.getUrl(), webLoadEvent.getProgress(), webLoadEvent.getGameId());
            }
        }
    };

    UnitSubscriber<GameWebToNativeEvent> gameWebToNativeEvent = new UnitSubscriber<GameWebToNativeEvent>() {
        @Override
        public void onEventMainThread(GameWebToNativeEvent gameWebToNativeEvent) {
            // A null event is dropped before any field is read; gameInfo itself may still be null
            // and is passed on as is in every case except 9.
            if (gameWebToNativeEvent == null) {
                return;
            }

            GameInfo gameInfo = gameWebToNativeEvent.getGameInfo();
            int methodId = gameWebToNativeEvent.getMethodId();
            // Method ids without a case reach default and are ignored.
            switch (methodId) {
                case 2:

                    if (getView() != null) {
                        getView().isApplyGame();
                    }
                    break;
                case 9:
                    // With no game info, a fixed short toast is shown and the handler returns
                    // without touching the view.
                    if (gameInfo == null) {
                        Toaster.showShortText("无法加入游戏");
                        return;
                    }

                    // When the info allows applying, the join dialog opens; otherwise its message
                    // is toasted if non-empty, and an empty message shows nothing.
                    if (gameInfo.isApply()) {
                        if (getView() != null) {
                            getView().showJoinGameDialog();
                        }

                    } else {
                        if (!TextUtils.isEmpty(gameInfo.getMessage())) {
                            Toaster.showShortText(gameInfo.getMessage());
                        }
                    }
                    break;
                case 6:
                    if (getView() != null) {
                        getView().showCloseGameDialog();
                    }
                    break;
                case 14:
                    if (getView() != null) {
                        getView().showLianmai(gameInfo);
                    }
                    break;
                case 4:
                    if (getView() != null) {
                        getView().showUserCardDialog(gameInfo);
                    }
                    break;
                case 12:
                    if (getView() != null) {
                        // Case 12 has no break and falls into default, which only breaks, so the
                        // result is the same as breaking here.
                        getView().playMusicWithUrl(gameInfo);
                    }
                default:
                    break;
            }

        }
    };

}
