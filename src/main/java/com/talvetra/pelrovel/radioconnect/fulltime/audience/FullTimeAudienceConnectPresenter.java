/*
 * Runs the audience side of a full-time connect session in a radio live room: bindView registers a
 * set of event subscribers that turn incoming push and local events into view updates, mute
 * changes or closing the link, and detachView unregisters them and clears pending timeouts. The
 * player, status holder and controller given to the constructor are shared by every method, and
 * status only changes for a uid that matches the player's connectUid. A connect attempt is guarded
 * by a 30-second delayed Handler message whose code is a numeric id string. A successful
 * connect-success request cancels the message for SimpleUser.getUserId3(); a request error or a
 * timeout calls connectAnchor and switchPlayer(0) to return to pulling the room stream.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.audience;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCancelOfferRequest;
import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.FullTimeConnSuccessRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChooseEmotionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.FriendsModeHosterEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.HeaderAvatarClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MFUserPreviewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.SlaveMuteEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkSetSlaveMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EmoticonDetelSubsribler;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FriendsModeHosterEventSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.HeaderAvaterClickSubsribler;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MFUserPreviewSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.SlaveMuteSubscriber;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.radioconnect.media.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;
import com.talvetra.pelrovel.radioconnect.media.ObtainRadioLivePlayerHelper;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FullTimeAudienceConnectPresenter extends MvpBasePresenter {

    /**
     * Delay before a scheduled timeout fires: 30000 ms, so 30 seconds.
     */
    private static final long MESSAGE_DELAY_MS = 30000;

    /**
     * Wall-clock start in milliseconds, set by startConnectTiming; 0 means no timing is running,
     * and getConnectDuration resets it to 0 after reading it.
     */
    private long connectStartTime;
    private DecorateRadioPlayer player;
    private FullTimeAudienceConnectController controller;// 观众连麦控制器
    private StatusHolder statusHolder;// 观众连麦状态处理

    /**
     * Routes through bindView so the subscribers are registered too; a view that is not an
     * IFullTimeAudienceConnectPresenterView fails the cast with ClassCastException.
     */
    @Override
    public void attachView(MvpView view) {
        bindView((IFullTimeAudienceConnectPresenterView) view);
    }

    public FullTimeAudienceConnectPresenter(@NotNull DecorateRadioPlayer player, @NotNull StatusHolder holder, FullTimeAudienceConnectController controller) {
        this.player = player;
        statusHolder = holder;
        this.controller = controller;
    }

    /**
     * mediaData must be non-null; the view is only told when both the info and its positions list
     * are present.
     */
    public void updateMediaPosition(boolean isAnchor, OnlineMediaPosition mediaData) {
        if (mediaData.getInfo() != null && mediaData.getInfo().getPositions() != null) {
            ((IFullTimeAudienceConnectPresenterView) getView()).onMediaPositionsUpdated(isAnchor, mediaData.getInfo().getPositions());
        }
    }

    /**
     * Only acts for the uid the current player is connected to; it records the mapping from the
     * local user id to that uid before setting Connected, e.g. uid 1234 is compared and stored as
     * "1234".
     */
    public void markConnected(int uid) {
        if (isCurrentPlayer(String.valueOf(uid))) {
            UserIdMapHolder.getInstance().putMapping(SimpleUser.getUserId3(), String.valueOf(uid));
            statusHolder.setStatus(StatusHolder.Status.Connected);
        }
    }

    /**
     * Same uid check as markConnected, so a message about another user leaves the status as it is.
     */
    public void markNormal(int uid) {
        if (isCurrentPlayer(String.valueOf(uid))) {
            statusHolder.setStatus(StatusHolder.Status.Normal);
        }
    }

    /**
     * Returns false when there is no player or player info; uid must be non-null because equals is
     * called on it.
     */
    public boolean isCurrentPlayer(String uid) {
        return player != null &&
                player.getPlayerInfo() != null &&
                uid.equals(player.getPlayerInfo().connectUid);
    }

    /**
     * Records the start in milliseconds, which getConnectDuration later truncates to seconds, and
     * notifies through the controller.
     */
    public void startConnectTiming(boolean isManual) {
        connectStartTime = System.currentTimeMillis();
        AudienceConnectCommonHelper.notifyFollowersPushDefault(controller);
    }

    /**
     * 上报从连接上主播画面到断开连接的总时长
     */
    public void reportConnectDuration(boolean isManual, int code) {
        // getConnectDuration clears the start time, so a second report without a new
        // startConnectTiming sends an empty string.
        String duration = getConnectDuration();
        AudienceConnectCommonHelper.notifyMakeFriend(duration);
    }


    /**
     * 恢复到向房间拉流的状态
     */
    public void switchPlayer(int pullType) {
        Log4Android.info("llc->audioconnect", "onTrySwitchPlayer..");
        // Returns without touching the status when there is no player.
        DecorateRadioPlayer prePlayer = player;
        if (prePlayer == null) {
            return;
        }
        // Player info is read before the release so the same info can restart playback on the
        // newly obtained player.
        LivePlayerInfo playerInfo = prePlayer.getPlayerInfo();
        statusHolder.setStatus(StatusHolder.Status.Normal);
        // The raw player is released before obtainPlayer sets up the new one in the same
        // decorator, and startPlay runs only after that.
        prePlayer.getRawPlayer().release();
        // 切换流
        ObtainRadioLivePlayerHelper.obtainPlayer(controller.getLiveActivity(), prePlayer, getPullType(pullType));
        prePlayer.startPlay(playerInfo);
    }

    /**
     * The configured pull_type replaces the argument only when the whole profile chain is present
     * and pull_vendor_enable is 1; for example switchPlayer(0) with enable 1 and pull_type 2 pulls
     * with 2, otherwise with 0.
     */
    private int getPullType(int pullType) {
        if (controller != null && controller.getLiveData() != null
                && controller.getLiveData().getProfile() != null && controller.getLiveData().getProfile().getAgora() != null
                && controller.getLiveData().getProfile().getAgora().getPull_vendor_enable() == 1) {
            pullType = controller.getLiveData().getProfile().getAgora().getPull_type();
        }
        return pullType;
    }

    public boolean isPlayerOnline() {
        // No player counts as offline.
        return player == null ? false : player.isOnline();
    }

    /**
     * Returns "" when timing never started; otherwise both ends are truncated to whole seconds,
     * e.g. start 10500 ms and now 75900 ms give 10 and 75, a 65-second span formatted by DateUtil.
     */
    public String getConnectDuration() {
        String durStr = "";
        if (connectStartTime > 0) {
            long start = connectStartTime / 1000;
            long end = System.currentTimeMillis() / 1000;
            durStr = DateUtil.formatDuration(start, end);
            connectStartTime = 0;
        }
        return durStr;
    }

    /**
     * Passes 12 as the close code, while the push-driven close in starRequestCloseSubscriber
     * passes 11, so the helper can tell the two paths apart.
     */
    public void closeAudienceConnect() {
        AudienceConnectCommonHelper.closeOnline(player, statusHolder, 12);
    }

    public void bindView(IFullTimeAudienceConnectPresenterView pbrView) {
        super.attachView(pbrView);
        // Each subscriber registered here has a matching unregister in detachView; keep both lists
        // in step when adding one.
        starAgreeSubscriber.register();
        linkCountSubscriber.register();
        linkStarTurnOffSubscriber.register();
        thumbsSubscriber.register();
        starRequestCloseSubscriber.register();
        slaveMuteSetSubscriber.register();

        // 全时连麦
        mfUserPreviewSubscriber.register();
        linkHeartBeatStopSubscriber.register();
        headerAvatarClickSubscriber.register();

        emoticonDeleteSubscriber.register();
        friendsModeHosterSubscriber.register();
        slaveMuteSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        starAgreeSubscriber.unregister();
        linkCountSubscriber.unregister();
        linkStarTurnOffSubscriber.unregister();
        thumbsSubscriber.unregister();
        starRequestCloseSubscriber.unregister();
        slaveMuteSetSubscriber.unregister();

        mfUserPreviewSubscriber.unregister();
        linkHeartBeatStopSubscriber.unregister();
        headerAvatarClickSubscriber.unregister();

        emoticonDeleteSubscriber.unregister();
        friendsModeHosterSubscriber.unregister();
        slaveMuteSubscriber.unregister();
        // Clearing timeouts on detach stops a pending message from calling connectAnchor and
        // switchPlayer after the view is gone.
        cancelAllTimeouts();
    }

    public void fetchWaitList() {
        // Unlike connectAnchor, there is no guard here, so controller and its live data must be
        // set.
        ConnectWaitListEntityRequest request = new ConnectWaitListEntityRequest(controller.getLiveData().getRoomId(), 0, 1);
        request.post(new ResponseCallback() {

            @Override
            public void onSuccess(BaseApiBean bean) {
                handleWaitList((ConnectWaitListEntity) bean);
            }

            // Calls super.onSuccess itself because onSuccess hands the bean straight to this
            // method; an empty or missing list skips the update, so the view keeps its previous
            // list.
            public void handleWaitList(ConnectWaitListEntity model) {
                super.onSuccess(model);
                if (getView() != null) {
                    if (model != null && model.getData() != null && model.getData().getWait_list() != null && model.getData().getWait_list().size() > 0) {

                        // The count is the list size and the avatars are collected in list order.
                        int count = model.getData().getWait_list().size();
                        List<ConnectWaitListEntity.DataBean.WaitListBean> itemsList = model.getData().getWait_list();
                        List<String> userList = new ArrayList<>();
                        for (ConnectWaitListEntity.DataBean.WaitListBean item : itemsList) {
                            userList.add(item.getAvatar());
                        }
                        ((IFullTimeAudienceConnectPresenterView) getView()).updateUserList(count, userList);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
            }
        });
    }

    /**
     * Silently does nothing without a room id; uid is passed through as the helper's third
     * argument, and callers here pass 2 on timeout and 3 on a request error.
     */
    public void connectAnchor(int uid) {
        if (controller == null || controller.getLiveData() == null
                || TextUtils.isEmpty(controller.getLiveData().getRoomId())) {
            return;
        }
        AnchorConnectCommonHelper.requestFullTimeCloseSuccess(controller.getLiveData().getRoomId(), controller, uid);
    }

    public void sendConnectSuccess() {
        if (controller == null || controller.getLiveData() == null
                || TextUtils.isEmpty(controller.getLiveData().getRoomId())) {
            return;
        }
        // Reports the connect as successful for this account in the current room; the request is
        // tied to the controller through holdBy.
        FullTimeConnSuccessRequest appliesForAllTimeRequest = new FullTimeConnSuccessRequest(controller.getLiveData().getRoomId(), SimpleUser.getAccountId());

        appliesForAllTimeRequest.holdBy(controller).postHeadSafe(new ResponseCallback() {

            @Override
            public void onSuccess(BaseApiBean bean) {
                handleConnSuccess((ConnectConnSuccessEntity) bean);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            // Order matters: show the message, cancel the pending timeout so it cannot trigger a
            // second rollback, call connectAnchor, then switch back to the room stream.
            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);

                Toaster.showShortText(message);
                cancelTimeout(SimpleUser.getUserId3());
                connectAnchor(3);
                switchPlayer(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // On success only the pending timeout is cancelled, so the player keeps the stream it
            // is on.
            public void handleConnSuccess(ConnectConnSuccessEntity info) {
                super.onSuccess(info);
                AudioUtil.isRadioPushOnlineMode(controller);
                cancelTimeout(SimpleUser.getUserId3());
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the presenter.
     */
    private Handler timeoutHandler = new TimeoutHandler();

    /**
     * No guard on controller or live data; the result is only passed to the base callback.
     */
    public void cancelOffer(String offerId) {
        ConnectCancelOfferRequest request = new ConnectCancelOfferRequest(SimpleUser.getUserId3(), controller.getLiveData().getRoomId(), offerId);
        request.holdBy(controller).postHeadSafe(new ResponseCallback<BaseApiBean>() {

            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);

            }
        });

    }

    /**
     * offerId must parse as an int or NumberFormatException is thrown; the parsed value becomes
     * message.what so cancelTimeout can remove it by the same id, e.g. "42" gives what 42, which
     * fires 30 s later unless removed.
     */
    public void scheduleTimeout(String offerId) {
        if (timeoutHandler != null) {
            int cmd = Integer.parseInt(offerId);
            Message message = Message.obtain();
            message.obj = offerId;
            message.what = cmd;
            timeoutHandler.sendMessageDelayed(message, MESSAGE_DELAY_MS);
        }
    }

    private class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a non-empty String obj triggers the rollback; the id is used for this check
            // alone, so every live timeout runs connectAnchor(2) and switchPlayer(0).
            String id = msg.obj != null && msg.obj instanceof String ? (String) msg.obj : "";
            if (!TextUtils.isEmpty(id)) {
                connectAnchor(2);
                switchPlayer(0);
            }
        }
    }

    public void cancelAllTimeouts() {
        if (timeoutHandler != null) {
            // A null token removes every pending message, which covers every scheduled timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * An empty id is ignored, but a non-numeric one throws from parseInt.
     */
    public void cancelTimeout(String offerId) {
        if (timeoutHandler != null && !TextUtils.isEmpty(offerId)) {
            int cmd = Integer.parseInt(offerId);
            timeoutHandler.removeMessages(cmd);
        }
    }

    /**
     * A header avatar click makes the view reset its encrypted ids, and only while a view is
     * attached.
     */
    HeaderAvaterClickSubsribler headerAvatarClickSubscriber = new HeaderAvaterClickSubsribler() {
        @Override
        public void onEventMainThread(HeaderAvatarClickEvent event) {
            if (getView() == null || event == null) {
                return;
            }
            ((IFullTimeAudienceConnectPresenterView) getView()).resetEncryptIds();
        }
    };

    /**
     * A heartbeat-stop push removes that user from the view.
     */
    PbIMSubscriber<PbLinkHeartBeatStop> linkHeartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {

        @Override
        public void onEventMainThread(PbLinkHeartBeatStop stop) {
            if (getView() == null) {
                return;
            }
            ((IFullTimeAudienceConnectPresenterView) getView()).removeUser(stop.getUserId());
        }
    };

    /**
     * An agree push asks the view to set up its windows.
     */
    PbIMSubscriber<PbAllDayRoomLinkStarAgree> starAgreeSubscriber = new PbIMSubscriber<PbAllDayRoomLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbAllDayRoomLinkStarAgree message) {
            ((IFullTimeAudienceConnectPresenterView) getView()).initWindows();
        }

    };
    /**
     * The count comes from the message, not from the item list, so it can differ from the number
     * of avatars; a null item list gives an empty avatar list with that count.
     */
    PbIMSubscriber<PbAllDayRoomLinkCount> linkCountSubscriber = new PbIMSubscriber<PbAllDayRoomLinkCount>() {

        @Override
        public void onEventMainThread(PbAllDayRoomLinkCount message) {
            if (getView() == null) {
                return;
            }
            int count = message.getMsg().getCount();
            List<DownProtos.Link.AllDayRoomLink_Count.Item> itemsList = message.getMsg().getItemsList();
            List<String> userList = new ArrayList<>();
            if (itemsList != null) {
                for (DownProtos.Link.AllDayRoomLink_Count.Item item : itemsList) {
                    userList.add(item.getAvator());
                }
            }
            ((IFullTimeAudienceConnectPresenterView) getView()).updateUserList(count, userList);

        }
    };

    /**
     * A turn-off push makes the view release its windows.
     */
    PbIMSubscriber<PbLinkStarTurnOff> linkStarTurnOffSubscriber = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff message) {
            if (message != null) {
                ((IFullTimeAudienceConnectPresenterView) getView()).releaseWindows();
            }
        }
    };

    /**
     * The thumbs value is forwarded as the volume for the given star id.
     */
    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {

        @Override
        public void onEventMainThread(PbThumbs message) {
            // 音量
            if (message != null && getView() != null) {
                String starid = message.getMsg().getStarid();
                long thumbs = message.getMsg().getThumbs();
                ((IFullTimeAudienceConnectPresenterView) getView()).updateVolume(starid, thumbs);
            }
        }

    };

    /**
     * A close request pushed for this room ends the link with close code 11.
     */
    PbIMSubscriber<PbAllDayRoomLinkStarRequestClose> starRequestCloseSubscriber = new PbIMSubscriber<PbAllDayRoomLinkStarRequestClose>() {
        @Override
        public void onEventMainThread(PbAllDayRoomLinkStarRequestClose message) {
            AudienceConnectCommonHelper.closeOnline(player, statusHolder, 11);
        }
    };

    /**
     * The message type is passed straight to the controller as the mute state.
     */
    PbIMSubscriber<PbAllDayRoomLinkSetSlaveMute> slaveMuteSetSubscriber = new PbIMSubscriber<PbAllDayRoomLinkSetSlaveMute>() {
        @Override
        public void onEventMainThread(PbAllDayRoomLinkSetSlaveMute message) {
            if (message != null && message.getMsg() != null) {
                int mute = message.getMsg().getType();
                controller.setMuteState(mute);

            }

        }

    };

    /**
     * A local mute event is applied through the controller with false as the second argument.
     */
    SlaveMuteSubscriber slaveMuteSubscriber = new SlaveMuteSubscriber() {
        @Override
        public void onEventMainThread(SlaveMuteEvent event) {
            if (event != null) {
                controller.applyMuteState(event.muteState, false);
            }
        }
    };

    /**
     * A preview event makes the view refresh its windows.
     */
    MFUserPreviewSubscriber mfUserPreviewSubscriber = new MFUserPreviewSubscriber() {

        @Override
        public void onEventMainThread(MFUserPreviewEvent event) {
            ((IFullTimeAudienceConnectPresenterView) getView()).refreshWindows();
        }

    };

    /**
     * Shows the chosen emotion on the window of the user named in the event.
     */
    EmoticonDetelSubsribler emoticonDeleteSubscriber = new EmoticonDetelSubsribler() {

        @Override
        public void onEventMainThread(ChooseEmotionEvent event) {
            if (event != null && event.emotion != null) {
                ((IFullTimeAudienceConnectPresenterView) getView()).showEmotion(event.emotion.userId, event.emotion.emotion);
            }
        }

    };

    /**
     * A friends-mode host event hides the connect windows.
     */
    FriendsModeHosterEventSubscriber friendsModeHosterSubscriber = new FriendsModeHosterEventSubscriber() {

        @Override
        public void onEventMainThread(FriendsModeHosterEvent event) {
            ((IFullTimeAudienceConnectPresenterView) getView()).hideWindows();
        }
    };
}
