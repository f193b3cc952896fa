/*
 * Presenter for the host side of an all-day audio connect room: it turns pushed IM events into
 * calls on IFullTimeAnchorConnectPresenterView, sends room requests, and runs the exit and offline
 * dialogs. attachFullTimeView registers the eight event subscribers after the view is attached,
 * and detachView unregisters them, drops pending timeouts and closes any open list dialog, so
 * every handler only runs while a view is attached. A Handler keeps one delayed message per
 * numeric user id: scheduleTimeout starts a 30 second wait, and cancelTimeout or a connect-success
 * response removes it before it fires.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.anchor;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.FullTimeAudioVoiceSettingsRequest;
import com.talvetra.pelrovel.api.FullTimeConnSuccessRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomClearGuestScoreRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChooseEmotionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.HeaderAvatarClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomCreateSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EmoticonDetelSubsribler;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.HeaderAvaterClickSubsribler;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FullTimeAnchorConnectPresenter extends MvpBasePresenter {

    /**
     * Delay before a scheduled connect timeout fires: 30 * 1000 ms = 30 seconds.
     */
    private static final long timeoutMillis = 30 * 1000;
    private AbsLiveController liveController;
    /**
     * The one exit or offline list dialog currently in use; it stops a second dialog from stacking
     * and is closed in detachView.
     */
    private MoAlertListDialog listDialog;
    /**
     * The view's loading indicator follows the clicked header's anchor flag. Events are ignored
     * while no view is attached.
     */
    HeaderAvaterClickSubsribler headerAvatarClickSubscriber = new HeaderAvaterClickSubsribler() {
        @Override
        public void onEventMainThread(HeaderAvatarClickEvent event) {
            if (getView() == null || event == null) {
                return;
            }
            ((IFullTimeAnchorConnectPresenterView) getView()).setLoadingVisible(event.isAnchor());
        }
    };



    @Override
    public void attachView(MvpView view) {
        // Any attach goes through attachFullTimeView so the subscribers get registered; the view
        // must implement IFullTimeAnchorConnectPresenterView or the cast throws.
        attachFullTimeView((IFullTimeAnchorConnectPresenterView) view);
    }

    PbIMSubscriber<PbAllDayRoomCreateSuccess> roomCreateSuccessSubscriber = new PbIMSubscriber<PbAllDayRoomCreateSuccess>() {
        @Override
        public void onEventMainThread(PbAllDayRoomCreateSuccess event) {
            if (getView() == null) {
                return;
            }
            ((IFullTimeAnchorConnectPresenterView) getView()).setLayoutMode(event.getMsg().getStatus());
        }
    };

    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            if (getView() == null) {
                return;
            }
            // The id from the heartbeat-stop event goes to the view's addUser.
            String momoId = event.getMomoId();
            ((IFullTimeAnchorConnectPresenterView) getView()).addUser(momoId);
        }
    };

    PbIMSubscriber<PbAllDayRoomLinkCount> linkCountSubscriber = new PbIMSubscriber<PbAllDayRoomLinkCount>() {
        @Override
        public void onEventMainThread(PbAllDayRoomLinkCount event) {
            if (getView() == null) {
                return;
            }
            // The count comes from the message, not from the item list's size, so the two may
            // differ.
            int linkCount = event.getMsg().getCount();
            List<DownProtos.Link.AllDayRoomLink_Count.Item> itemList = event.getMsg().getItemsList();
            List<String> itemString = new ArrayList<>();
            // Only each waiting item's avatar is kept, in push order, for the view's wait-list
            // preview.
            for (DownProtos.Link.AllDayRoomLink_Count.Item object : itemList) {
                itemString.add(object.getAvator());
            }

            ((IFullTimeAnchorConnectPresenterView) getView()).showWaitList(linkCount, itemString);
            // After the local view is updated, a wait-list refresh is also broadcast through
            // AnchorModeManagerEvents.
            AnchorModeManagerEvents.postRefreshWaitList();
        }
    };

    PbIMSubscriber<PbAllDayRoomLinkUserApply> linkUserApplySubscriber = new PbIMSubscriber<PbAllDayRoomLinkUserApply>() {
        @Override
        public void onEventMainThread(PbAllDayRoomLinkUserApply event) {
            if (getView() == null) {
                return;
            }
            // The message's slave encry id and the event's momo id are handed to showNickName, in
            // that order.
            String linkId = event.getMsg().getSlaveEncryId();
            String avatar = event.getMomoId();
            ((IFullTimeAnchorConnectPresenterView) getView()).showNickName(avatar, linkId);

        }
    };


    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs event) {
            if (getView() == null) {
                return;
            }
            ((IFullTimeAnchorConnectPresenterView) getView()).showStarCount(event.getMsg().getStarid(), event.getMsg().getThumbs());
        }
    };

    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank event) {
            if (getView() == null) {
                return;
            }
            ((IFullTimeAnchorConnectPresenterView) getView()).showAudienceList(event.getMsg().getStarid(), extractAvatars(event.getMsg().getItemsList()));
        }
    };

    /**
     * Maps rank items to their avatars, keeping the original order; a null list gives null rather
     * than an empty list.
     */
    private List<String> extractAvatars(List<DownProtos.Set.Rank.Item> itm) {
        if (itm == null) {
            return null;
        }

        List<String> avatars = new ArrayList<>(itm.size());
        for (int i = 0; i < itm.size(); ++i) {
            avatars.add(itm.get(i).getAvator());
        }

        return avatars;
    }

    public void attachFullTimeView(IFullTimeAnchorConnectPresenterView view) {
        // The view is attached before any subscriber is registered, so events that arrive straight
        // away already find a view.
        super.attachView(view);

        linkCountSubscriber.register();
        linkUserApplySubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        heartBeatStopSubscriber.register();
        emoticonDeleteSubscriber.register();
        roomCreateSuccessSubscriber.register();
        headerAvatarClickSubscriber.register();

    }

    EmoticonDetelSubsribler emoticonDeleteSubscriber = new EmoticonDetelSubsribler() {
        @Override
        public void onEventMainThread(ChooseEmotionEvent event) {
            // Events with no emotion payload are dropped; otherwise the emotion's user id and
            // value are passed on to the view.
            if (event == null || event.emotion == null) {
                return;
            }

            ((IFullTimeAnchorConnectPresenterView) getView()).showEmotion(event.emotion.userId, event.emotion.emotion);
        }
    };

    @Override
    public void detachView(boolean retainInstance) {
        // Unregistering stops new events, and cancelAllTimeouts clears pending timeout messages
        // that would otherwise reach the view after detach.
        super.detachView(retainInstance);
        linkCountSubscriber.unregister();
        linkUserApplySubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
        emoticonDeleteSubscriber.unregister();
        roomCreateSuccessSubscriber.unregister();
        headerAvatarClickSubscriber.unregister();
        cancelAllTimeouts();
        // A dialog that is built but not showing is kept; only a visible one is closed and its
        // reference cleared.
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
            listDialog = null;
        }
    }

    public FullTimeAnchorConnectPresenter(AbsLiveController liveController) {
        super();
        this.liveController = liveController;
    }

    public void kickGuestByEncryptId(String encryptId, int position) {

        // Does nothing when there is no controller, live data or room id; otherwise it hands the
        // room id, guest id and seat position to the shared helper.
        if (liveController == null || liveController.getLiveData() == null || TextUtils.isEmpty(liveController.getLiveData().getRoomId())) {
            return;
        }
        AnchorConnectCommonHelper.kickGuest(liveController.getLiveData().getRoomId(), encryptId, position, liveController);
    }

    public void closeConnectPosition(int position) {
        // Needs the same room id check as kickGuestByEncryptId before passing the position to the
        // shared helper.
        if (liveController == null || liveController.getLiveData() == null || TextUtils.isEmpty(liveController.getLiveData().getRoomId())) {
            return;
        }
        AnchorConnectCommonHelper.closeConnectPosition(liveController.getLiveData().getRoomId(), liveController, position);
    }


    public void setAudioVoiceSettings(String roomId, String agoraId, int accVolume, int recVolume) {
        FullTimeAudioVoiceSettingsRequest audioVoiceSettingsRequest = new FullTimeAudioVoiceSettingsRequest(roomId, agoraId, accVolume, recVolume);
        // Sent with a plain ResponseCallback, so nothing from the response reaches the view.
        audioVoiceSettingsRequest.postHeadSafe(new ResponseCallback());

    }

    public void clearGuestScore(String roomId, final String encryptId) {
        RoomClearGuestScoreRequest roomClearGuestScoreRequest = new RoomClearGuestScoreRequest(roomId, encryptId);
        roomClearGuestScoreRequest.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
                // The user card opens only after the score clear succeeds, and only while a view
                // is still attached.
                if (getView() == null) {
                    return;
                }
                ((IFullTimeAnchorConnectPresenterView) getView()).showUserCard(encryptId);
            }
        });
    }


    public void handleOfflineRoom(OfflineRoomEntity offlineRoomEntity) {
        // Responses without data or a confirm block are ignored.
        if (offlineRoomEntity == null || offlineRoomEntity.getData() == null || offlineRoomEntity.getData().getConfirm() == null) {
            return;
        }
        // Status 1 asks the host to confirm going offline, because no other host is in the room.
        // Confirming leads to showSeatCount(1) and cancelling does nothing. Any other status goes
        // straight to showSeatCount(1).
        if (offlineRoomEntity.getData().getConfirm().getStatus() == 1) {
            PelrovelAlertDialog.createWithButtonTexts(liveController.getActivty(), "直播间内没有其他主持人，是否确认下线？",
                    "下线", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getView() == null) {
                                return;
                            }
                            ((IFullTimeAnchorConnectPresenterView) getView()).showSeatCount(1);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else {
            if (getView() == null) {
                return;
            }
            ((IFullTimeAnchorConnectPresenterView) getView()).showSeatCount(1);
        }
    }

    public void showExitDialog() {
        if (getView() == null) {
            return;
        }

        // An is_offline value above 0 offers leave-room or end-live. Zero or below offers
        // go-offline or end-live. Assumes live data and its profile link are present.
        if (liveController.getLiveData().getProfileLink().getIs_offline() > 0) {
            showExitRoomDialog();
        } else {
            showOfflineDialog();
        }
    }

    /**
     * 退出房间和结束直播
     */
    private void showExitRoomDialog() {
        // A dialog that is already showing is left as it is, so repeated taps do not stack
        // dialogs.
        if (listDialog != null && listDialog.isShowing()) {
            return;
        }

        List<String> items = Arrays.asList("退出直播间", "结束直播");
        listDialog = new MoAlertListDialog(liveController.getActivty(), items);
        listDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 only closes the activity. Position 1 ends the live and opens the end
                // guide through exitRoom.
                switch (position) {
                    case 0:
                        if (liveController != null) {
                            liveController.getActivty().finish();
                        }
                        break;
                    case 1:
                        exitRoom();
                        break;
                    default:
                        break;
                }
            }
        });
        listDialog.show();
    }

    /**
     * 显示下线和结束
     */
    private void showOfflineDialog() {

        List<String> items = Arrays.asList("下线", "结束直播");
        if (listDialog != null && listDialog.isShowing()) {
            return;
        }
        listDialog = new MoAlertListDialog(liveController.getActivty(), items);

        listDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {

                switch (position) {
                    case 0:
                        // Going offline is passed to the view as showSeatCount(0), unlike the
                        // value 1 used in handleOfflineRoom.
                        if (getView() == null) {
                            return;
                        }
                        ((IFullTimeAnchorConnectPresenterView) getView()).showSeatCount(0);
                        break;
                    case 1:
                        exitRoom();
                        break;

                    default:
                        break;
                }

            }
        });
        listDialog.show();
    }

    private void exitRoom() {

        // The view is hidden first. finish() only asks the activity to close, so it can still
        // serve as the context for starting the end guide with this room's id, show id and cover.
        if (getView() != null) {
            ((IFullTimeAnchorConnectPresenterView) getView()).hideAll();
        }
        liveController.getActivty().finish();
        ActivityDispatcher.startAnchorEndGuide(liveController.getActivty(), liveController
                        .getLiveData().getRoomId(),
                liveController.getLiveData().getShowId(),
                liveController.getLiveData().getProfile().getCover(), true, null);
    }


    public void requestConnectSuccess() {
        // Needs a controller, live data and a non-empty room id; otherwise no request is sent.
        if (liveController == null || liveController.getLiveData() == null) {
            return;
        }
        String roomId = liveController.getLiveData().getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        FullTimeConnSuccessRequest fullTimeConnSuccessRequest = new FullTimeConnSuccessRequest(roomId, SimpleUser.getMomoId3());
        // holdBy ties the request to the live controller. The response cancels the current user's
        // timeout either way, and on failure it also shows the error text and calls
        // setCrownCount(3).
        fullTimeConnSuccessRequest.holdBy(liveController).postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                // The success bean is cast to ConnectConnSuccessEntity before handleConnectSuccess
                // runs.
                handleConnectSuccess((ConnectConnSuccessEntity) bean);
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                Toaster.showShortText(s);
                cancelTimeout(SimpleUser.getMomoId3());
                if (getView() != null) {
                    ((IFullTimeAnchorConnectPresenterView) getView()).setCrownCount(3);
                }
            }

            public void handleConnectSuccess(ConnectConnSuccessEntity entity) {
                // Runs the base success handling and then removes this user's pending timeout, so
                // the 30 second check never fires.
                super.onSuccess(entity);
                cancelTimeout(SimpleUser.getMomoId3());
            }
        });
    }

    /**
     * One handler holds every pending timeout; each one is a message whose what is the numeric
     * user id and whose obj is the id string.
     */
    private Handler timeoutHandler = new TimeoutHandler();

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message without a String obj ends up with an empty id.
            String agoraId = "";
            if (msg != null && msg.obj != null && msg.obj instanceof String) {
                agoraId = (String) msg.obj;
            }
            // The id is mapped through UserIdMapHolder before the seat check. If that user is
            // already seated, the timeout is dropped, and removeCallbacksAndMessages also clears
            // any other pending message carrying that same id object.
            String key = UserIdMapHolder.getInstance().getAgoraId(agoraId);
            if (((IFullTimeAnchorConnectPresenterView) getView()).isUserOnSeat(key)) {
                removeCallbacksAndMessages(agoraId);
                return;
            }
            // A user who is not seated, with a non-empty id, gives setCrownCount(2).
            if (!TextUtils.isEmpty(agoraId)) {
                ((IFullTimeAnchorConnectPresenterView) getView()).setCrownCount(2);
            }
        }
    }

    public void scheduleTimeout(String momoId) {
        if (timeoutHandler != null) {
            // The id must parse as an int, because it becomes the message's what and is later
            // matched by cancelTimeout. For example "123456" gives what = 123456.
            int taskId = Integer.parseInt(momoId);
            Message msg = Message.obtain();
            msg.what = taskId;
            msg.obj = momoId;
            // Scheduling the same id twice leaves two messages; one cancelTimeout call removes
            // both, since removal matches by what.
            timeoutHandler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    public void cancelAllTimeouts() {
        if (timeoutHandler != null) {
            // A null token removes every pending message and callback on this handler.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelTimeout(String momoId) {
        // Empty ids are skipped. A non-empty id must still parse as an int, the same value
        // scheduleTimeout used as what.
        if (timeoutHandler != null && (!TextUtils.isEmpty(momoId))) {
            int taskId = Integer.parseInt(momoId);
            timeoutHandler.removeMessages(taskId);
        }
    }
}
