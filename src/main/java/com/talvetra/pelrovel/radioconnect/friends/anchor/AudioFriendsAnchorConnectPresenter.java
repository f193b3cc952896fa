/*
 * Runs the anchor side of an audio friends connect room: while a view is attached, eight IM push
 * subscribers turn server events into view calls for the wait list, seat users, thumbs, rank
 * avatars, mute state and seat cleanup. Connect requests go through AnchorConnectCommonHelper, and
 * each result clears the busy flag and cancels the per-user 30-second timeout armed by
 * startTimeout. On success the returned apply_user is kept for a later disconnectUser. A second
 * handler debounces scheduleAutoLink calls and then hands the next waiting user's momoid to the
 * view, from the cached wait list or from a fresh request. detachView undoes every subscription
 * and drops all pending messages on both handlers.
 */
package com.talvetra.pelrovel.radioconnect.friends.anchor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomAudioVoiceSettingsRequest;
import com.talvetra.pelrovel.api.RoomClearGuestScoreRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkAfk_SilenceUser;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserAgreeInvite;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkSlaverMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioFriendsAnchorConnectPresenter extends MvpBasePresenter<IAudioFriendsAnchorConnectPresenterView> {
    /**
     * Delay before an unanswered connect attempt armed by startTimeout is treated as failed.
     */
    private static final long TIMEOUT_DELAY_MS = 30000;

    private AbsLiveController liveController;

    /**
     * Maps the userId passed to requestConnect to the apply_user returned by a successful connect,
     * so disconnectUser can pass it to closeConnect.
     */
    private Map<String, String> applyUserMap = new HashMap<>();

    /**
     * Both handlers use the no-argument Handler constructor, so they bind to the Looper of the
     * thread that builds the presenter and their handleMessage runs there.
     */
    private Handler timeoutHandler;
    private Handler checkAutoLinkHandler;

    /**
     * Only cleared in the shown code (attach, detach and both connect outcomes); callers read it
     * through getConnectBusy.
     */
    private boolean connectBusy = false;

    public AudioFriendsAnchorConnectPresenter(AbsLiveController liveController) {
        this.liveController = liveController;
        timeoutHandler = new TimeoutHandler();
        checkAutoLinkHandler = new CheckAutoLinkHandler();
    }

    @Override
    public void attachView(IAudioFriendsAnchorConnectPresenterView view) {
        super.attachView(view);
        voiceLinkCountSubscriber.register();
        userApplySubscriber.register();
        thumbsSubscriber.register();
        rankSubscriber.register();
        muteSuccessSubscriber.register();
        heartBeatStopSubscriber.register();
        userAgreeInviteSubscriber.register();
        silenceUserSubscriber.register();
        setConnectBusy(false);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregistering here pairs with the registrations in attachView; clearing both handlers
        // stops a pending timeout or auto-link run from touching the view after detach.
        super.detachView(retainInstance);
        voiceLinkCountSubscriber.unregister();
        userApplySubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        muteSuccessSubscriber.unregister();
        heartBeatStopSubscriber.unregister();
        userAgreeInviteSubscriber.unregister();
        silenceUserSubscriber.unregister();
        cancelAllTimeouts();
        if (checkAutoLinkHandler != null) {
            checkAutoLinkHandler.removeCallbacksAndMessages(null);
        }
        setConnectBusy(false);
    }

    /**
     * Returns null for a null list rather than an empty one, so showUserList must accept null;
     * otherwise the avatars keep the rank order.
     */
    private List<String> extractAvatars(List<DownProtos.Set.Rank.Item> items) {
        if (items == null) return null;
        List<String> avatars = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            avatars.add(items.get(i).getAvator());
        }
        return avatars;
    }

    PbIMSubscriber<PbVoiceLinkCount> voiceLinkCountSubscriber = new PbIMSubscriber<PbVoiceLinkCount>() {
        @Override
        public void onEventMainThread(PbVoiceLinkCount message) {
            if (getView() == null) {
                return;
            }
            DownProtos.Link.VoiceLink_Count pb = message.getMsg();
            // Events for other link models are ignored, so the view and the wait-list refresh only
            // react to model 3.
            if (pb.getLinkModel().getNumber() == 3) {// only link model 3 is handled here
                int count = message.getMsg().getCount();
                List<DownProtos.Link.VoiceLink_Count.Item> list = pb.getItemsList();
                List<String> avatars = new ArrayList<>();
                for (DownProtos.Link.VoiceLink_Count.Item item : list) {
                    avatars.add(item.getAvator());
                }
                // The view gets the server count as sent, which need not equal the number of
                // avatars in the list.
                getView().showWaitList(count, avatars);
                AnchorModeManagerEvents.postRefreshWaitList();
            }
        }

    };

    PbIMSubscriber<PbVoiceLinkUserApply> userApplySubscriber = new PbIMSubscriber<PbVoiceLinkUserApply>() {
        @Override
        public void onEventMainThread(PbVoiceLinkUserApply message) {
            if (getView() == null) {
                return;
            }
            // The slave encrypted id becomes the seat's agoraId and the sender's momoId names the
            // user placed on it.
            if (message.getMsg().getLinkModel().getNumber() == 3) {// only link model 3 is handled here
                String agoraId = message.getMsg().getSlaveEncryId();
                String friendMomoId = message.getMomoId();
                getView().updateSeatUser(friendMomoId, agoraId);
            }

        }

    };

    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs message) {
            if (getView() != null) {
                getView().updateSeatStarCount(message.getMsg().getStarid(), message.getMsg().getThumbs());
            }
        }
    };

    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank message) {
            if (getView() != null) {
                getView().showUserList(message.getMsg().getStarid(),
                        extractAvatars(message.getMsg().getItemsList()));
            }
        }
    };

    PbIMSubscriber<PbVoiceLinkSlaverMuteSuccess> muteSuccessSubscriber = new PbIMSubscriber<PbVoiceLinkSlaverMuteSuccess>() {
        @Override
        public void onEventMainThread(PbVoiceLinkSlaverMuteSuccess message) {
            if (getView() == null) {
                return;
            }
            if (message.getMsg().getLinkModel().getNumber() == 3) {// only link model 3 is handled here
                String momoId = message.getMomoId();
                // Type 1 means muted; any other type value unmutes the seat.
                boolean isMute = message.getMsg().getType() == 1;
                getView().setSeatMute(momoId, isMute);

            }

        }
    };

    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {

        @Override
        public void onEventMainThread(PbLinkHeartBeatStop message) {
            if (getView() != null) {
                String momoId = message.getMomoId();
                // Unlike the model-3 handlers, this one reacts to every heartbeat-stop event and
                // passes only the sender's momoId.
                getView().showUserOnSeat(momoId);
            }
        }

    };


    PbIMSubscriber<PbLinkUserAgreeInvite> userAgreeInviteSubscriber = new PbIMSubscriber<PbLinkUserAgreeInvite>() {

        @Override
        public void onEventMainThread(PbLinkUserAgreeInvite message) {
            // The accepted invite is only forwarded as a connect-user event, so it works even with
            // no view attached.
            if (message != null) {
                AnchorModeManagerEvents.postConnectUser(message.getMsg().getCurrentMomoid());
            }
        }

    };

    PbIMSubscriber<PbLinkAfk_SilenceUser> silenceUserSubscriber = new PbIMSubscriber<PbLinkAfk_SilenceUser>() {

        @Override
        public void onEventMainThread(PbLinkAfk_SilenceUser message) {
            if (message != null) {
                // Applies fixed voice-setting values to the reported user in the reported room;
                // see updateVoiceSettings for the request.
                updateVoiceSettings(message.getRoomId(), message.getMomoId(), 1, 11);
            }
        }

    };

    /**
     * The userId is first mapped to a momoId through UserIdMapHolder, and that momoId keys the
     * timeout to cancel. The userId itself keys applyUserMap.
     */
    public void requestConnect(int position, String userId) {
        String momoId = UserIdMapHolder.getInstance().getMomoId(String.valueOf(userId));
        String roomId = liveController.getLiveData().getRoomId();
        AnchorConnectCommonHelper.connect(liveController, roomId, momoId, position, new AnchorConnectCommonHelper.SuccessCallback() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                handleConnSuccess((ConnectConnSuccessEntity) baseApiBean);
            }

            public void handleConnSuccess(ConnectConnSuccessEntity baseApiBean) {
                // A success with the same userId overwrites the earlier apply_user.
                applyUserMap.put(userId, baseApiBean.getData().getApply_user());
                setConnectBusy(false);
                cancelTimeout(momoId);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                setConnectBusy(false);
                cancelTimeout(momoId);
                // On failure, link operate 7 is sent for the user after the busy flag and timeout
                // are cleared.
                notifyLinkState(momoId, 7);
            }
        });
    }

    /**
     * Sends a link operation code for the user in the current live room; the meaning of each code
     * is set by the caller.
     */
    public void notifyLinkState(String momoId, int operate) {
        AnchorConnectCommonHelper.sendLinkOperate(liveController.getLiveData().getRoomId(), momoId, operate);
    }

    public void updateVoiceSettings(String roomId, String momoId, int disable_mic, int disable_mixer_sync) {
        RoomAudioVoiceSettingsRequest request = new RoomAudioVoiceSettingsRequest(roomId, momoId, disable_mic, disable_mixer_sync);
        // Fires the request with an empty ResponseCallback, so its result is not used here.
        request.postHeadSafe(new ResponseCallback<>());
    }

    public void startTimeout(String momoId) {
        if (timeoutHandler != null) {
            // momoId must be a decimal integer string within int range, or parseInt throws. Its
            // value becomes msg.what, so for example momoId "12345" arms a message with what 12345
            // that cancelTimeout("12345") can later remove.
            int momoIdHasCode = Integer.parseInt(momoId);
            Message msg = Message.obtain();
            msg.what = momoIdHasCode;
            msg.obj = momoId;
            timeoutHandler.sendMessageDelayed(msg, TIMEOUT_DELAY_MS);
        }
    }

    /**
     * Drops every pending timeout at once, used on detach.
     */
    public void cancelAllTimeouts() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Empty or null ids are skipped. Removal is by what only, so every pending timeout for that
     * numeric id is cancelled.
     */
    public void cancelTimeout(String momoId) {
        if (timeoutHandler != null && !TextUtils.isEmpty(momoId)) {
            int momoIdHasCode = Integer.parseInt(momoId);
            timeoutHandler.removeMessages(momoIdHasCode);
        }
    }

    /**
     * Runs when a connect attempt was not cancelled within TIMEOUT_DELAY_MS.
     */
    private class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String momoId = "";
            if (msg.obj != null && msg.obj instanceof String) {
                momoId = (String) msg.obj;
            }

            // A message without a String obj leaves momoId empty; the seat check still runs with
            // the agoraId mapped from it.
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(momoId);
            // If the user reached a seat anyway, the timeout is ignored and pending messages
            // tagged with this momoId are dropped.
            if (getView().isUserOnSeat(agoraId)) {
                removeCallbacksAndMessages(momoId);
                return;
            }

            // For a real id, the anchor is told by toast, link operate 2 is sent, and the user's
            // seat is removed before all seats are cleared.
            if (!TextUtils.isEmpty(momoId)) {
                removeCallbacksAndMessages(momoId);
                Toaster.showShort(R.string.hani_online_author_timeout);
                AnchorConnectCommonHelper.sendLinkOperate(liveController.getLiveData().getRoomId(), momoId, 2);
                getView().removeUserFromSeat(agoraId);
                getView().clearSeats();
            }
        }
    }

    /**
     * Clears a guest's score in the room; only on success are that user's options hidden, and only
     * if a view is attached.
     */
    public void clearGuestScore(String roomId, final String userId) {
        RoomClearGuestScoreRequest request = new RoomClearGuestScoreRequest(roomId, userId);
        request.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
                if (getView() != null) {
                    getView().hideOptions(userId);
                }
            }
        });
    }

    /**
     * Both lookups use the position string, so applyUserMap only returns an apply_user when
     * requestConnect was called with that same string as userId; otherwise null is passed to
     * closeConnect.
     */
    public void disconnectUser(int position, int type) {
        AnchorConnectCommonHelper.closeConnect(liveController,
                UserIdMapHolder.getInstance().getMomoId(String.valueOf(position)),
                applyUserMap.get(String.valueOf(position)), type);
    }

    public void scheduleAutoLink() {
        if (checkAutoLinkHandler != null) {
            // Message 66 fires after one second; CheckAutoLinkHandler clears all pending messages
            // when it runs, so several calls within that second produce a single linkNextWaiting.
            checkAutoLinkHandler.sendEmptyMessageDelayed(66, 1000);
        }
    }

    /**
     * Does nothing unless the room is in radio push online mode.
     */
    private void linkNextWaiting() {
        if (AudioUtil.isRadioPushOnlineMode(liveController)) {
            List<ConnectWaitListEntity.DataBean.WaitListBean> list = WaitingListDataHelper.getInstance().getWaitList();
            if (list != null && list.size() > 0) {
                // Takes the head of the cached wait list out of that list, so the next call offers
                // the following user.
                ConnectWaitListEntity.DataBean.WaitListBean user = list.remove(0);
                getView().showMessage(user.getMomoid());
            } else {
                // An empty or missing cache triggers a server fetch that does the same pop once
                // data arrives.
                fetchWaitList();
            }
        }
    }


    private void fetchWaitList() {
        new ConnectWaitListEntityRequest(liveController.getLiveData().getRoomId(), 0, 1)
                .post(new ResponseCallback<ConnectWaitListEntity>() {
                    @Override
                    public void onSuccess(ConnectWaitListEntity connectWaitListEntity) {
                        handleWaitList(connectWaitListEntity);
                    }

                    public void handleWaitList(ConnectWaitListEntity connectWaitListEntity) {
                        super.onSuccess(connectWaitListEntity);
                        // Only a non-empty server list replaces the cached one; an empty reply
                        // leaves the cache as it was and no user is offered.
                        if (connectWaitListEntity != null && connectWaitListEntity.getData() != null && connectWaitListEntity.getData().getWait_list() != null && connectWaitListEntity.getData().getWait_list().size() > 0) {
                            WaitingListDataHelper.getInstance().setWaitList(connectWaitListEntity.getData().getWait_list());
                            List<ConnectWaitListEntity.DataBean.WaitListBean> list = WaitingListDataHelper.getInstance().getWaitList();
                            if (list != null && list.size() > 0 && getView() != null) {
                                ConnectWaitListEntity.DataBean.WaitListBean user = list.remove(0);
                                // The view check sits here because the response can arrive after
                                // detachView.
                                getView().showMessage(user.getMomoid());
                            }
                        }
                    }

                    @Override
                    public void onError(int errcode, String error) {
                        super.onError(errcode, error);
                    }
                });
    }

    public boolean getConnectBusy() {
        return connectBusy;
    }

    public void setConnectBusy(boolean connectBusy) {
        this.connectBusy = connectBusy;
    }

    /**
     * Debounce target for scheduleAutoLink; other what values are ignored.
     */
    private class CheckAutoLinkHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 66) {
                // Removing all queued messages first is what collapses repeated schedule calls
                // into one run.
                this.removeCallbacksAndMessages(null);
                linkNextWaiting();
            }
        }
    }
}
